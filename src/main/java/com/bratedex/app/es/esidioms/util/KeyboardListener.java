/*
 * Callback that receives true when the keyboard is judged open and false when it is judged closed.
 */
package com.bratedex.app.es.esidioms.util;

public interface KeyboardListener {
    void onKeyboardStateChanged(boolean open);
}
