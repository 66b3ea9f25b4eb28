/*
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which the SDK 35
 * jar lacks; without it WallpaperManager can't load under Robolectric.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
