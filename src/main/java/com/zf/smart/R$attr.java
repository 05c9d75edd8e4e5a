/*
 * Declares one integer identifier per custom attribute, and these ids are the members from which
 * every R$styleable array is built. Values rise in declaration order. Every id here appears in at
 * least one R$styleable array, at the position given by that array's index constant. The private
 * constructor leaves the class as a holder of constants only.
 */
package com.zf.smart;

public final class R$attr {
    /**
     * dhDrawable1 to dhDrawable3 make up R$styleable.DropboxHeader in this order, at indices 0, 1
     * and 2.
     */
    public static final int dhDrawable1 = 2130903325;

    public static final int dhDrawable2 = 2130903326;

    public static final int dhDrawable3 = 2130903327;

    /**
     * The fgv ids are spread over three arrays. fgvBackColor, the left, middle and right colors
     * and the three fgvText ids go to FunGameView. fgvBallSpeed and fgvBlockHorizontalNum go to
     * FunGameHitBlockHeader. The two mask texts and the two text sizes go to FunGameHeader.
     */
    public static final int fgvBackColor = 2130903406;

    public static final int fgvBallSpeed = 2130903407;

    public static final int fgvBlockHorizontalNum = 2130903408;

    public static final int fgvBottomTextSize = 2130903409;

    public static final int fgvLeftColor = 2130903410;

    public static final int fgvMaskBottomText = 2130903411;

    public static final int fgvMaskTopText = 2130903412;

    public static final int fgvMiddleColor = 2130903413;

    public static final int fgvRightColor = 2130903414;

    public static final int fgvTextGameOver = 2130903415;

    public static final int fgvTextLoading = 2130903416;

    public static final int fgvTextLoadingFinished = 2130903417;

    public static final int fgvTopTextSize = 2130903418;

    /**
     * freezesAnimation pairs with loopCount in R$styleable.GifView, while gifSource and isOpaque
     * make up GifTextureView.
     */
    public static final int freezesAnimation = 2130903462;

    public static final int gifSource = 2130903466;

    public static final int isOpaque = 2130903511;

    /**
     * The two layout_ ids form their own array, R$styleable.SmartRefreshLayout_Layout, kept apart
     * from the main SmartRefreshLayout array.
     */
    public static final int layout_srlBackgroundColor = 2130903610;

    public static final int layout_srlSpinnerStyle = 2130903611;

    public static final int loopCount = 2130903637;

    public static final int mhPrimaryColor = 2130903682;

    public static final int mhShadowColor = 2130903683;

    public static final int mhShadowRadius = 2130903684;

    public static final int mhShowBezierWave = 2130903685;

    public static final int msvPrimaryColor = 2130903721;

    public static final int msvViewportHeight = 2130903722;

    public static final int phAccentColor = 2130903767;

    public static final int phPrimaryColor = 2130903768;

    public static final int shhDropHeight = 2130903840;

    public static final int shhLineWidth = 2130903841;

    public static final int shhText = 2130903842;

    /**
     * srlAccentColor is shared by five arrays (SmartRefreshLayout, ClassicsHeader, ClassicsFooter,
     * BallPulseFooter and BezierRadarHeader) and is the smallest id in each, so it sits at index 0
     * in all of them.
     */
    public static final int srlAccentColor = 2130903868;

    public static final int srlClassicsSpinnerStyle = 2130903869;

    public static final int srlDisableContentWhenLoading = 2130903870;

    public static final int srlDisableContentWhenRefresh = 2130903871;

    public static final int srlDragRate = 2130903872;

    public static final int srlDrawableArrow = 2130903873;

    public static final int srlDrawableArrowSize = 2130903874;

    public static final int srlDrawableMarginRight = 2130903875;

    public static final int srlDrawableProgress = 2130903876;

    public static final int srlDrawableProgressSize = 2130903877;

    public static final int srlDrawableSize = 2130903878;

    public static final int srlEnableAutoLoadmore = 2130903879;

    public static final int srlEnableFooterTranslationContent = 2130903880;

    public static final int srlEnableHeaderTranslationContent = 2130903881;

    public static final int srlEnableHorizontalDrag = 2130903882;

    /**
     * srlEnableLastTime belongs only to ClassicsHeader, where it is index 8.
     */
    public static final int srlEnableLastTime = 2130903883;

    public static final int srlEnableLoadmore = 2130903884;

    public static final int srlEnableLoadmoreWhenContentNotFull = 2130903885;

    public static final int srlEnableNestedScrolling = 2130903886;

    public static final int srlEnableOverScrollBounce = 2130903887;

    public static final int srlEnablePreviewInEditMode = 2130903888;

    public static final int srlEnablePureScrollMode = 2130903889;

    public static final int srlEnableRefresh = 2130903890;

    public static final int srlEnableScrollContentWhenLoaded = 2130903891;

    public static final int srlFinishDuration = 2130903892;

    public static final int srlFixedFooterViewId = 2130903893;

    public static final int srlFixedHeaderViewId = 2130903894;

    public static final int srlFooterHeight = 2130903895;

    public static final int srlFooterMaxDragRate = 2130903896;

    public static final int srlHeaderHeight = 2130903897;

    public static final int srlHeaderMaxDragRate = 2130903898;

    /**
     * srlPrimaryColor appears in the same five arrays as srlAccentColor, but at a different index
     * in each: 21 in SmartRefreshLayout, 10 in ClassicsHeader, 9 in ClassicsFooter and 2 in
     * BallPulseFooter and BezierRadarHeader.
     */
    public static final int srlPrimaryColor = 2130903899;

    public static final int srlReboundDuration = 2130903900;

    public static final int srlTextSizeTime = 2130903901;

    public static final int srlTextSizeTitle = 2130903902;

    public static final int srlTextTimeMarginTop = 2130903903;

    public static final int thPrimaryColor = 2130904000;

    public static final int wshAccentColor = 2130904094;

    public static final int wshPrimaryColor = 2130904095;

    public static final int wshShadowColor = 2130904096;

    public static final int wshShadowRadius = 2130904097;

    private R$attr() {
    }
}
