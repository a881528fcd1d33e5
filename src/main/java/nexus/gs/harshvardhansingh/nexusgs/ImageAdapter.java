/*
 * Feeds a RecyclerView with gallery images. Each row is inflated from item_gallery at full width
 * and a fixed height, and Glide then loads the item's drawable into the row's image. The height is
 * measured once, when the adapter is attached, from the display size. onAttachedToRecyclerView
 * must therefore run before createHolder, or rows get the field's default height of 0.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {

    private List<GalleryItem> items;
    private int thumbnailHeight;

    public ImageAdapter(List<GalleryItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires the list to live in an Activity context; any other context throws
        // ClassCastException here.
        Activity activity = (Activity) recyclerView.getContext();

        Point size = new Point();
        // getSize fills in the display size in pixels; for a height of 1920, thumbnailHeight
        // becomes round(1152.0) = 1152.
        activity.getWindowManager().getDefaultDisplay().getSize(size);

        // Our picked height is equal to 60% of the screen height
        thumbnailHeight = Math.round(size.y * 0.60f);
    }

    public void bindImage(ImageHolder holder,  int position) {
         // Glide loads asynchronously, and a new request into the same view replaces the earlier
         // one, so recycled rows show the newly bound image.
         Glide.with(holder.itemView.getContext())
                .load(items.get(position).getDrawableRes())
                .into(holder.image);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery, parent, false);
        // Overrides the layout's own params so every row gets the measured height.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                thumbnailHeight));
        return new ImageHolder(view);
    }

    /**
     * Holds the row's image and the overlay view, whose background ResultGallery recolours through
     * setOverlayColor while scrolling.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View overlay;

        public ImageHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            overlay = itemView.findViewById(R.id.overlay);
        }

        public void setOverlayColor(int color) {
            overlay.setBackgroundColor(color);
        }

    }
}
