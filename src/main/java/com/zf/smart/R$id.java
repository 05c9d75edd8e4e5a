/*
 * Holds integer view identifiers, one per named id, in ascending order of value; the private
 * constructor prevents instances.
 */
package com.zf.smart;

public final class R$id {
    public static final int FixedBehind = 2131230744;

    public static final int FixedFront = 2131230745;

    public static final int MatchLayout = 2131230752;

    public static final int Scale = 2131230760;

    public static final int Translate = 2131230765;

    public static final int header_arrow = 2131231017;

    public static final int header_progressbar = 2131231018;

    public static final int img_load = 2131231104;

    public static final int listview_header_content = 2131231462;

    private R$id() {
    }
}
