#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; pom.xml calls them. Run from the project root.
set -e
case "$1" in
unpack)
    # Maven puts no AAR on a class path: unpack each AAR that copy-dependencies put in target/aar,
    # and its jars' classes into target/classes (Robolectric's own AARs into target/test-classes).
    cd target
    for f in aar/*.aar; do
        n=$(basename "$f" .aar)
        mkdir -p "aars/$n"
        unzip -qo "$f" -d "aars/$n"
        case $n in androidx.test.*) d=test-classes ;; *) d=classes ;; esac
        mkdir -p "$d"
        for j in "aars/$n/classes.jar" "aars/$n"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$d" -x 'META-INF/*'; fi
        done
    done
    ;;
resources)
    # R.java for the app and each AAR package that has resources, the .ap_ that Robolectric loads,
    # and the native stand-in library (stubs/idioms.c).
    res=()
    pkgs=()
    for d in target/aars/*; do
        if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
        if [ -s "$d/R.txt" ]; then
            pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    done
    mkdir -p target/generated-sources/r src/main/assets target/native
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
        -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
        -J target/generated-sources/r --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F target/app.ap_
    gcc -shared -fPIC -I"$2/include" -I"$2/include/linux" stubs/idioms.c -o target/native/libidioms.so
    ;;
esac
