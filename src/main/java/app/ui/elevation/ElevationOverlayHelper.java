/*
 * Reads the theme's elevation-overlay settings once, at construction, and tints surface-coloured
 * values by an amount that grows with elevation. applyOverlay changes a colour only when overlays
 * are enabled and the colour, ignoring alpha, equals the theme surface colour. compositeOverlay
 * does the blend using calculateOverlayAlpha's fraction and keeps the input's alpha.
 */
package app.ui.elevation;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.R;

import app.color.ColorUtils;
import app.theme.ThemeAttrs;

public class ElevationOverlayHelper
{
    
    private final boolean enabled;
    
    private final int overlayColor;
    
    private final float displayDensity;
    
    private final int surfaceColor;
    
    public ElevationOverlayHelper( Context context){
        this.enabled = ThemeAttrs.readBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = ColorUtils.resolveColorAttr(context, R.attr.elevationOverlayColor, 0);
        this.surfaceColor = ColorUtils.resolveColorAttr(context, R.attr.colorSurface, 0);
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }
    
    private boolean isSurfaceColor(int color)
    {
        // Alpha is forced to opaque before comparing, so a translucent surface colour still
        // matches.
        return ColorUtils.withAlpha(color, 255) == this.surfaceColor;
    }
    
    /** Overlay alpha grows logarithmically with the elevation in dp, capped at 1. */
    public float calculateOverlayAlpha(float elevation)
    {
        // A non-positive density or elevation yields no overlay.
        if (this.displayDensity <= 0.0F) {
            return 0.0F;
        }
        if (elevation <= 0.0F) {
            return 0.0F;
        }
        // Converts pixels to dp; for example, 8 px at density 2 is 4 dp, giving ln(5)*4.5+2 ≈
        // 9.24, so an alpha of about 0.092.
        elevation /= this.displayDensity;
        float f = (float)Math.log1p(elevation) * 4.5F + 2.0F;
        return Math.min(f / 100.0F, 1.0F);
    }
    
    public int compositeOverlay(int color, float elevation)
    {
        float f = calculateOverlayAlpha(elevation);
        int i = Color.alpha(color);
        // The blend uses the opaque colour, and the original alpha i is reapplied afterwards, so
        // translucency is preserved.
        color = ColorUtils.withAlpha(color, 255);
        return ColorUtils.withAlpha(ColorUtils.blendColors(color, this.overlayColor, f), i);
    }
    
    public int applyOverlay(int color, float elevation)
    {
        int i = color;
        if (this.enabled)
        {
            i = color;
            if (isSurfaceColor(color)) {
                i = compositeOverlay(color, elevation);
            }
        }
        return i;
    }
    
    public int overlaySurfaceColor(float elevation)
    {
        return applyOverlay(this.surfaceColor, elevation);
    }
    
    public boolean isEnabled()
    {
        return this.enabled;
    }
}
