package com.mivorio.dev588515.app818946;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The intents that hand a photo over to be set as wallpaper.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * Whether an installed app takes ACTION_ATTACH_DATA for an image, the "set as" chooser's
     * intent.
     */
    public static boolean supportsSetAsChooser() {
        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Whether the system's wallpaper picker is there to fall back on.
     */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }
}
