/*
 * Fixed integer view identifiers held as compile-time constants, so they can serve as switch case
 * labels. The private constructor keeps the class from being instantiated.
 */
package com.obsalor;

public final class R$id {
    public static final int actionbarLayoutId = 2131230819;
    public static final int fullWebView = 2131231001;
    public static final int imgRichpushBtnBack = 2131231032;
    public static final int imgView = 2131231033;
    public static final int popLayoutId = 2131231562;
    public static final int pushPrograssBar = 2131231571;
    public static final int rlRichpushTitleBar = 2131231723;
    public static final int tvRichpushTitle = 2131231843;
    public static final int wvPopwin = 2131232416;

    private R$id() {
    }
}
