/*
 * Exposes one empty SparseArray of crop-hint rectangles per instance; getCropHints returns that
 * same live array, so anything added to it stays on the object.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

// Stand-in for Android 16's WallpaperDescription (tests only): Robolectric 4.18.1's ShadowWallpaperManager
// names it, and the SDK 35 android-all lacks it, so WallpaperManager could not load without it.
public final class WallpaperDescription {
    private final SparseArray<Rect> cropHints = new SparseArray<>();

    public SparseArray<Rect> getCropHints() {
        return cropHints;
    }
}
