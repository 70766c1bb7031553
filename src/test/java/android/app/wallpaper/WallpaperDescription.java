package android.app.wallpaper;

/**
 * Test-side placeholder for an API 36 class that Robolectric 4.18.1's ShadowWallpaperManager names
 * in its signatures. The SDK 35 android-all jar lacks it, and without it WallpaperManager cannot be
 * loaded under Robolectric. Nothing calls it.
 */
public final class WallpaperDescription {
}
