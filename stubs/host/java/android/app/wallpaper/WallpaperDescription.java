// Stands in for Android 16's android.app.wallpaper.WallpaperDescription, which Robolectric 4.18.1's ShadowWallpaperManager names in its methods but android-all 35 lacks.
package android.app.wallpaper;

/**
 * Robolectric reads every method of ShadowWallpaperManager when WallpaperManager is first loaded,
 * so this type must exist; on SDK 35 no description is ever made, so it needs no members.
 */
public final class WallpaperDescription {
}
