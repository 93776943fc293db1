package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's banner size: the given width in dp, and a banner's usual 50 dp height.
 */
public class AdSize {

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Always 50 high, whereas the real SDK computes the height from the width.
        return new AdSize(width, 50);
    }

    public int getHeight() {
        return height;
    }
}
