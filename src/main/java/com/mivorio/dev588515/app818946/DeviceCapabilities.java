package com.mivorio.dev588515.app818946;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device lets the app do, asked of the running application.
 */
public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /**
     * True when the device cannot set a wallpaper or this app may not, as far as the platform can
     * tell (API 23 and 24 added the two questions).
     */
    public static boolean isWallpaperUnsupported() {
        final WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
    }
}
