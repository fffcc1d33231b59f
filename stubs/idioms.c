/* Stand-in for the app's native library "idioms" (MainActivity.run, run1, run2), which is not
 * part of the sources: each function returns a copy of its input. It decodes nothing. */
#include <jni.h>

static jbyteArray copy(JNIEnv *env, jbyteArray input) {
    jsize length = (*env)->GetArrayLength(env, input);
    jbyteArray output = (*env)->NewByteArray(env, length);
    jbyte *bytes = (*env)->GetByteArrayElements(env, input, NULL);
    (*env)->SetByteArrayRegion(env, output, 0, length, bytes);
    (*env)->ReleaseByteArrayElements(env, input, bytes, JNI_ABORT);
    return output;
}

JNIEXPORT jbyteArray JNICALL Java_com_bratedex_app_es_esidioms_Activity_MainActivity_run(JNIEnv *env, jclass cls, jbyteArray input) {
    return copy(env, input);
}

JNIEXPORT jbyteArray JNICALL Java_com_bratedex_app_es_esidioms_Activity_MainActivity_run1(JNIEnv *env, jclass cls, jbyteArray input) {
    return copy(env, input);
}

JNIEXPORT jbyteArray JNICALL Java_com_bratedex_app_es_esidioms_Activity_MainActivity_run2(JNIEnv *env, jclass cls, jbyteArray input) {
    return copy(env, input);
}
