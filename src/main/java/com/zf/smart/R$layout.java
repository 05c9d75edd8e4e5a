/*
 * Holds the two layout resource identifiers, view_header and view_header_classic.
 */
package com.zf.smart;

public final class R$layout {
    public static final int view_header = 2131427685;

    public static final int view_header_classic = 2131427686;

    private R$layout() {
    }
}
