package android.app.wallpaper;

/**
 * Test host fix, not app code: Robolectric 4.18.1's shadow of WallpaperManager names this class of
 * Android 16 in its methods, and the Android 15 jar that the tests run on lacks it, so that
 * WallpaperManager fails to load. Its name is all that the shadow needs of it here.
 */
public final class WallpaperDescription {
}
