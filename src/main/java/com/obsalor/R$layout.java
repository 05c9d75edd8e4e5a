/*
 * Fixed integer layout resource identifiers. The class cannot be instantiated.
 */
package com.obsalor;

public final class R$layout {
    public static final int jpush_popwin_layout = 2131427568;
    public static final int jpush_webview_layout = 2131427569;

    private R$layout() {
    }
}
