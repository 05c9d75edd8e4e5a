/*
 * Holds one fixed integer style resource identifier and is never instantiated.
 */
package com.obsalor;

public final class R$style {
    public static final int MyDialogStyle = 2131820805;

    private R$style() {
    }
}
