/*
 * Fixed integer drawable resource identifiers held as constants. The private constructor prevents
 * instances.
 */
package com.obsalor;

public final class R$drawable {
    public static final int jpush_ic_richpush_actionbar_back = 2131165434;
    public static final int jpush_ic_richpush_actionbar_divider = 2131165435;
    public static final int jpush_richpush_btn_selector = 2131165436;
    public static final int jpush_richpush_progressbar = 2131165437;

    private R$drawable() {
    }
}
