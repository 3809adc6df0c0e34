package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this class of Android 16 in its method
 * signatures; android-all 35 lacks it, so WallpaperManager could not load under SDK 35 without it.
 * Only the name is needed: nothing makes one.
 */
public final class WallpaperDescription {
}
