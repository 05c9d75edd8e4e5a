/*
 * Groups attribute ids from R$attr into one int array per styleable name, plus an index constant
 * for each member giving its position. A caller passes an array when reading styled attributes,
 * then reads each value by the matching index. For example, ClassicsHeader_srlEnableLastTime is 8,
 * and ClassicsHeader[8] is 2130903883, the value of R$attr.srlEnableLastTime. Each array lists its
 * ids in ascending order and the index constants follow that order. Adding, removing or reordering
 * an entry therefore shifts every later index in that array.
 */
package com.zf.smart;

public final class R$styleable {
    /**
     * Holds R$attr.srlAccentColor, srlClassicsSpinnerStyle and srlPrimaryColor, matching indices
     * 0, 1 and 2 below.
     */
    public static final int[] BallPulseFooter = new int[]{2130903868, 2130903869, 2130903899};

    public static final int BallPulseFooter_srlAccentColor = 0;

    public static final int BallPulseFooter_srlClassicsSpinnerStyle = 1;

    public static final int BallPulseFooter_srlPrimaryColor = 2;

    /**
     * Shares its first and last ids with BallPulseFooter, but index 1 here is
     * srlEnableHorizontalDrag rather than srlClassicsSpinnerStyle. An index constant is only
     * meaningful with its own array.
     */
    public static final int[] BezierRadarHeader = new int[]{2130903868, 2130903882, 2130903899};

    public static final int BezierRadarHeader_srlAccentColor = 0;

    public static final int BezierRadarHeader_srlEnableHorizontalDrag = 1;

    public static final int BezierRadarHeader_srlPrimaryColor = 2;

    /**
     * Eleven ids, read through indices 0 to 10. srlFinishDuration is index 8 here but 9 in
     * ClassicsHeader, because the header adds srlEnableLastTime, which sorts before it.
     */
    public static final int[] ClassicsFooter = new int[]{2130903868, 2130903869, 2130903873, 2130903874, 2130903875, 2130903876, 2130903877, 2130903878, 2130903892, 2130903899, 2130903902};

    public static final int ClassicsFooter_srlAccentColor = 0;

    public static final int ClassicsFooter_srlClassicsSpinnerStyle = 1;

    public static final int ClassicsFooter_srlDrawableArrow = 2;

    public static final int ClassicsFooter_srlDrawableArrowSize = 3;

    public static final int ClassicsFooter_srlDrawableMarginRight = 4;

    public static final int ClassicsFooter_srlDrawableProgress = 5;

    public static final int ClassicsFooter_srlDrawableProgressSize = 6;

    public static final int ClassicsFooter_srlDrawableSize = 7;

    public static final int ClassicsFooter_srlFinishDuration = 8;

    public static final int ClassicsFooter_srlPrimaryColor = 9;

    public static final int ClassicsFooter_srlTextSizeTitle = 10;

    /**
     * Fourteen ids: every ClassicsFooter id plus srlEnableLastTime, srlTextSizeTime and
     * srlTextTimeMarginTop, merged in ascending order. That merge is why indices from 8 onward
     * differ from the footer's. The last index, srlTextTimeMarginTop, is 13, one less than the
     * length.
     */
    public static final int[] ClassicsHeader = new int[]{2130903868, 2130903869, 2130903873, 2130903874, 2130903875, 2130903876, 2130903877, 2130903878, 2130903883, 2130903892, 2130903899, 2130903901, 2130903902, 2130903903};

    public static final int ClassicsHeader_srlAccentColor = 0;

    public static final int ClassicsHeader_srlClassicsSpinnerStyle = 1;

    public static final int ClassicsHeader_srlDrawableArrow = 2;

    public static final int ClassicsHeader_srlDrawableArrowSize = 3;

    public static final int ClassicsHeader_srlDrawableMarginRight = 4;

    public static final int ClassicsHeader_srlDrawableProgress = 5;

    public static final int ClassicsHeader_srlDrawableProgressSize = 6;

    public static final int ClassicsHeader_srlDrawableSize = 7;

    public static final int ClassicsHeader_srlEnableLastTime = 8;

    public static final int ClassicsHeader_srlFinishDuration = 9;

    public static final int ClassicsHeader_srlPrimaryColor = 10;

    public static final int ClassicsHeader_srlTextSizeTime = 11;

    public static final int ClassicsHeader_srlTextSizeTitle = 12;

    public static final int ClassicsHeader_srlTextTimeMarginTop = 13;

    public static final int[] DropboxHeader = new int[]{2130903325, 2130903326, 2130903327};

    public static final int DropboxHeader_dhDrawable1 = 0;

    public static final int DropboxHeader_dhDrawable2 = 1;

    public static final int DropboxHeader_dhDrawable3 = 2;

    /**
     * Holds the two mask texts and their two text sizes. The ball and block settings live in
     * FunGameHitBlockHeader, and the colors and status texts in FunGameView.
     */
    public static final int[] FunGameHeader = new int[]{2130903409, 2130903411, 2130903412, 2130903418};

    public static final int FunGameHeader_fgvBottomTextSize = 0;

    public static final int FunGameHeader_fgvMaskBottomText = 1;

    public static final int FunGameHeader_fgvMaskTopText = 2;

    public static final int FunGameHeader_fgvTopTextSize = 3;

    public static final int[] FunGameHitBlockHeader = new int[]{2130903407, 2130903408};

    public static final int FunGameHitBlockHeader_fgvBallSpeed = 0;

    public static final int FunGameHitBlockHeader_fgvBlockHorizontalNum = 1;

    /**
     * Seven ids; the three fgvText entries occupy indices 4 to 6 after the four colors.
     */
    public static final int[] FunGameView = new int[]{2130903406, 2130903410, 2130903413, 2130903414, 2130903415, 2130903416, 2130903417};

    public static final int FunGameView_fgvBackColor = 0;

    public static final int FunGameView_fgvLeftColor = 1;

    public static final int FunGameView_fgvMiddleColor = 2;

    public static final int FunGameView_fgvRightColor = 3;

    public static final int FunGameView_fgvTextGameOver = 4;

    public static final int FunGameView_fgvTextLoading = 5;

    public static final int FunGameView_fgvTextLoadingFinished = 6;

    /**
     * Both GIF arrays hold two ids each, so only indices 0 and 1 are valid for them.
     */
    public static final int[] GifTextureView = new int[]{2130903466, 2130903511};

    public static final int GifTextureView_gifSource = 0;

    public static final int GifTextureView_isOpaque = 1;

    public static final int[] GifView = new int[]{2130903462, 2130903637};

    public static final int GifView_freezesAnimation = 0;

    public static final int GifView_loopCount = 1;

    /**
     * Four ids read through indices 0 to 3; mhShowBezierWave is the last.
     */
    public static final int[] MaterialHeader = new int[]{2130903682, 2130903683, 2130903684, 2130903685};

    public static final int MaterialHeader_mhPrimaryColor = 0;

    public static final int MaterialHeader_mhShadowColor = 1;

    public static final int MaterialHeader_mhShadowRadius = 2;

    public static final int MaterialHeader_mhShowBezierWave = 3;

    public static final int[] MountanScenceView = new int[]{2130903721, 2130903722};

    public static final int MountanScenceView_msvPrimaryColor = 0;

    public static final int MountanScenceView_msvViewportHeight = 1;

    public static final int[] PhoenixHeader = new int[]{2130903767, 2130903768};

    public static final int PhoenixHeader_phAccentColor = 0;

    public static final int PhoenixHeader_phPrimaryColor = 1;

    /**
     * Twenty-three ids, read through indices 0 to 22, so srlReboundDuration, the largest id, is
     * the last index. The SmartRefreshLayout_Layout array and its two constants are declared
     * between this array and its index constants. Those constants index only that two-entry array.
     */
    public static final int[] SmartRefreshLayout = new int[]{2130903868, 2130903870, 2130903871, 2130903872, 2130903879, 2130903880, 2130903881, 2130903884, 2130903885, 2130903886, 2130903887, 2130903888, 2130903889, 2130903890, 2130903891, 2130903893, 2130903894, 2130903895, 2130903896, 2130903897, 2130903898, 2130903899, 2130903900};

    /**
     * Two ids, R$attr.layout_srlBackgroundColor and layout_srlSpinnerStyle, at indices 0 and 1.
     */
    public static final int[] SmartRefreshLayout_Layout = new int[]{2130903610, 2130903611};

    public static final int SmartRefreshLayout_Layout_layout_srlBackgroundColor = 0;

    public static final int SmartRefreshLayout_Layout_layout_srlSpinnerStyle = 1;

    /**
     * The indices from here through SmartRefreshLayout_srlReboundDuration belong to the
     * SmartRefreshLayout array, not to SmartRefreshLayout_Layout.
     */
    public static final int SmartRefreshLayout_srlAccentColor = 0;

    public static final int SmartRefreshLayout_srlDisableContentWhenLoading = 1;

    public static final int SmartRefreshLayout_srlDisableContentWhenRefresh = 2;

    public static final int SmartRefreshLayout_srlDragRate = 3;

    public static final int SmartRefreshLayout_srlEnableAutoLoadmore = 4;

    public static final int SmartRefreshLayout_srlEnableFooterTranslationContent = 5;

    public static final int SmartRefreshLayout_srlEnableHeaderTranslationContent = 6;

    public static final int SmartRefreshLayout_srlEnableLoadmore = 7;

    public static final int SmartRefreshLayout_srlEnableLoadmoreWhenContentNotFull = 8;

    public static final int SmartRefreshLayout_srlEnableNestedScrolling = 9;

    public static final int SmartRefreshLayout_srlEnableOverScrollBounce = 10;

    public static final int SmartRefreshLayout_srlEnablePreviewInEditMode = 11;

    public static final int SmartRefreshLayout_srlEnablePureScrollMode = 12;

    public static final int SmartRefreshLayout_srlEnableRefresh = 13;

    public static final int SmartRefreshLayout_srlEnableScrollContentWhenLoaded = 14;

    public static final int SmartRefreshLayout_srlFixedFooterViewId = 15;

    public static final int SmartRefreshLayout_srlFixedHeaderViewId = 16;

    public static final int SmartRefreshLayout_srlFooterHeight = 17;

    public static final int SmartRefreshLayout_srlFooterMaxDragRate = 18;

    public static final int SmartRefreshLayout_srlHeaderHeight = 19;

    public static final int SmartRefreshLayout_srlHeaderMaxDragRate = 20;

    public static final int SmartRefreshLayout_srlPrimaryColor = 21;

    public static final int SmartRefreshLayout_srlReboundDuration = 22;

    /**
     * Three ids: drop height, line width and text, at indices 0 to 2.
     */
    public static final int[] StoreHouseHeader = new int[]{2130903840, 2130903841, 2130903842};

    public static final int StoreHouseHeader_shhDropHeight = 0;

    public static final int StoreHouseHeader_shhLineWidth = 1;

    public static final int StoreHouseHeader_shhText = 2;

    /**
     * Single-entry array, so its only valid index is 0.
     */
    public static final int[] TaurusHeader = new int[]{2130904000};

    public static final int TaurusHeader_thPrimaryColor = 0;

    /**
     * Four ids: accent color, primary color, shadow color and shadow radius at indices 0 to 3.
     */
    public static final int[] WaveSwipeHeader = new int[]{2130904094, 2130904095, 2130904096, 2130904097};

    public static final int WaveSwipeHeader_wshAccentColor = 0;

    public static final int WaveSwipeHeader_wshPrimaryColor = 1;

    public static final int WaveSwipeHeader_wshShadowColor = 2;

    public static final int WaveSwipeHeader_wshShadowRadius = 3;

    /**
     * The private constructor prevents instances; all members are static.
     */
    private R$styleable() {
    }
}
