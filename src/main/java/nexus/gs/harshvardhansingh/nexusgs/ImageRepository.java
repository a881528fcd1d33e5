/*
 * Supplies the fixed list of gallery drawables in display order; the private constructor means
 * newInstance is the only way to get an instance.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import java.util.Arrays;
import java.util.List;

public class ImageRepository {

    String imageBaseUrl;

    private ImageRepository() {
        imageBaseUrl = "https://www.images.example/imgs/";
    }

    public static ImageRepository newInstance() {
        return new ImageRepository();
    }

    public List<GalleryItem> getGalleryItems() {
        // Eighteen entries in this exact order, with r15 before r14 and no r13 or r18.
        // Arrays.asList returns a fixed-size list, so add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(new GalleryItem(R.drawable.r1),
                new GalleryItem( R.drawable.r2),
                new GalleryItem( R.drawable.r3),
                new GalleryItem( R.drawable.r4),
                new GalleryItem( R.drawable.r5),
                new GalleryItem( R.drawable.r6),
                new GalleryItem( R.drawable.r7),
                new GalleryItem( R.drawable.r8),
                new GalleryItem( R.drawable.r9),
                new GalleryItem( R.drawable.r10),
                new GalleryItem( R.drawable.r11),
                new GalleryItem( R.drawable.r12),
                new GalleryItem( R.drawable.r15),
                new GalleryItem( R.drawable.r14),
                new GalleryItem( R.drawable.r16),
                new GalleryItem( R.drawable.r17),
                new GalleryItem( R.drawable.r19),
                new GalleryItem( R.drawable.r20));
    }
}
