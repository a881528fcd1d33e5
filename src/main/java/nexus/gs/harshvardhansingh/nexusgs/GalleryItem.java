/*
 * Wraps one drawable resource id for a gallery entry, read by ImageAdapter.
 */
package nexus.gs.harshvardhansingh.nexusgs;

public class GalleryItem {
    int drawableRes;

    private final String label;

    public GalleryItem(int drawable) {
        this.drawableRes = drawable;
        label = null;
    }


    public int getDrawableRes() {
        return drawableRes;
    }
}
