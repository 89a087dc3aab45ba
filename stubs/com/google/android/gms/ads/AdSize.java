/*
 * Stand-in for the Google Mobile Ads SDK's banner size, in dp.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize
{
    private final int width;
    private final int height;

    private AdSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as given, its height width x 50 / 320 held between 50 and 90. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width)
    {
        return new AdSize(width, Math.max(50, Math.min(90, width * 50 / 320)));
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }
}
