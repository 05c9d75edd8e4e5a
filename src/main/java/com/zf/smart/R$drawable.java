/*
 * Declares integer identifiers for drawable resources: pull_refresh_arrow, refresh_g and a run of
 * refresh frames numbered 1 to 22, with values rising in declaration order.
 */
package com.zf.smart;

public final class R$drawable {
    public static final int pull_refresh_arrow = 2131165611;

    /**
     * The refresh frame ids follow the string order of their names, not the numeric order.
     * refresh1 is 2131165632, refresh10 is the next value, and refresh2 is 2131165643, eleven
     * above refresh1. A frame must therefore be picked by its field, not by adding an offset to
     * refresh1.
     */
    public static final int refresh1 = 2131165632;

    public static final int refresh10 = 2131165633;

    public static final int refresh11 = 2131165634;

    public static final int refresh12 = 2131165635;

    public static final int refresh13 = 2131165636;

    public static final int refresh14 = 2131165637;

    public static final int refresh15 = 2131165638;

    public static final int refresh16 = 2131165639;

    public static final int refresh17 = 2131165640;

    public static final int refresh18 = 2131165641;

    public static final int refresh19 = 2131165642;

    public static final int refresh2 = 2131165643;

    public static final int refresh20 = 2131165644;

    public static final int refresh21 = 2131165645;

    public static final int refresh22 = 2131165646;

    public static final int refresh3 = 2131165647;

    public static final int refresh4 = 2131165648;

    public static final int refresh5 = 2131165649;

    public static final int refresh6 = 2131165650;

    public static final int refresh7 = 2131165651;

    public static final int refresh8 = 2131165652;

    public static final int refresh9 = 2131165653;

    public static final int refresh_g = 2131165654;

    private R$drawable() {
    }
}
