/*
 * Loads the "idioms" native library when the class initializes, and exposes one shared instance
 * plus three static native methods that each turn a byte array into another byte array.
 */
package com.bratedex.app.es.esidioms.Utils;

import com.bratedex.app.es.esidioms.Application.TitanApplication;
import com.getkeepsafe.relinker.ReLinker;

public class MyJNIService {
    private static final MyJNIService instance;

    static {
        // A load failure is only logged, so the instance is still created, and a later call to a
        // native method throws UnsatisfiedLinkError.
        try {
            ReLinker.loadLibrary(TitanApplication.getAppContext(), "idioms");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("The cppLib don't load correctly");
        }
        instance = new MyJNIService();
    }

    public static MyJNIService getInstance() {
        return instance;
    }

    private MyJNIService() {
    }

    public native static byte[] run(byte[] content);

    public native static byte[] run1(byte[] content);

    public native static byte[] run2(byte[] content);
}
