package com.mivorio.dev588515.app818946;

import android.content.Context;

/**
 * Display facts that the layout managers ask for.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * A tablet is a configuration whose smallest width is 600dp or more.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The display's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
