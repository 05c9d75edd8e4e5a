/*
 * Holds the single string resource identifier app_name.
 */
package com.zf.smart;

public final class R$string {
    public static final int app_name = 2131755037;

    private R$string() {
    }
}
