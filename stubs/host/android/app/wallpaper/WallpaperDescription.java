/*
 * Placeholder for the framework class that Robolectric's wallpaper shadow names and that the
 * SDK 35 android-all jar lacks; without it WallpaperManager fails to load under Robolectric.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
	/**
	 * Has no members and cannot be built, unlike the framework class, which comes with a Builder.
	 */
	private WallpaperDescription() {
	}
}
