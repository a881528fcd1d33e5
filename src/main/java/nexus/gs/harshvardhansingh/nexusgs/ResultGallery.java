/*
 * onCreate loads both overlay colours and the fixed gallery list, attaches an ImageAdapter to the
 * DiscreteScrollView, and registers this activity for both listener callbacks, which share the
 * colour fields. A floating button opens a popup menu whose entries each open one fixed web
 * address with a view intent. The button stays hidden until the list is set up.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.util.List;

/**
 * Gallery screen: a discrete scroll view whose two callbacks, onScroll and onCurrentItemChanged,
 * recolour item overlays while scrolling and when an item settles.
 */
public class ResultGallery extends AppCompatActivity implements View.OnClickListener, DiscreteScrollView.ScrollListener<ImageAdapter.ImageHolder>, DiscreteScrollView.OnItemChangedListener<ImageAdapter.ImageHolder> {

    private ArgbEvaluator colorEvaluator;   // This class automates ARGB color transition
    /**
     * Overlay colour for the centred item, from galleryCurrentItemOverlay.
     */
    private int currentOverlayColor;
    /**
     * Overlay colour for every other item, from galleryItemOverlay.
     */
    private int overlayColor;


    /**
     * ArgbEvaluator blends each channel of the packed ARGB ints: a fraction of 0 gives startValue,
     * 1 gives endValue, and 0.5 the midpoint of each channel.
     */
    private int interpolateColor(float fraction, int startValue, int endValue) {
        return (int) colorEvaluator.evaluate(fraction, startValue, endValue);
    }

    @Override
    public void onScroll(float positionOffset, int position, int settleToPosition,
                  ImageAdapter.ImageHolder current, ImageAdapter.ImageHolder next) {

        // Without both holders there is nothing to blend, so the scroll step leaves the overlays
        // as they are.
        if (current == null || next == null) return;

        // Interpolating current and next colors
        float positionOffsetAbs = Math.abs(positionOffset);
        // The sign of the offset only gives the direction, so its absolute value is used. At 0.25
        // the current item is a quarter of the way from the current colour to the plain colour,
        // and the next item a quarter of the way back. At 1 the two colours have swapped.
        int color1 = interpolateColor(positionOffsetAbs, currentOverlayColor, overlayColor);
        int color2 = interpolateColor(positionOffsetAbs, overlayColor, currentOverlayColor);

        // Setting the overlays to reflect scroll transitions
        current.setOverlayColor(color1);
        next.setOverlayColor(color2);
    }


    @Override
    public void onCurrentItemChanged(ImageAdapter.ImageHolder current, int position) {
        if (current == null) return;
        // Sets the exact current colour on the settled item, whatever fraction the last onScroll
        // step left it at.
        current.setOverlayColor(currentOverlayColor);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Only a view with id home closes the screen; clicks from any other id are ignored.
            case R.id.home:
                this.finish();
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_gallery);
        colorEvaluator = new ArgbEvaluator();
        currentOverlayColor = ContextCompat.getColor(this, R.color.galleryCurrentItemOverlay);
        overlayColor = ContextCompat.getColor(this, R.color.galleryItemOverlay);

        final Button b = (Button) findViewById(R.id.fab);
        // Hidden here and shown again below, once the list has been loaded and the adapter set.
        b.setVisibility(View.INVISIBLE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the button, so it opens next to it.
                PopupMenu popup = new PopupMenu(ResultGallery.this, b);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each of the six menu ids opens one fixed address with ACTION_VIEW, and
                        // the system picks the app that handles it. Other ids open nothing, and
                        // true is returned in every case, so the click counts as handled.
                        if (item.getItemId() == R.id.url1) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://t.me/joinchat/INVITE_CODE_1"));
                            startActivity(intent);

                        } else if (item.getItemId() == R.id.url2) {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://t.me/joinchat/INVITE_CODE_2"));
                            startActivity(intent);
                        } else if (item.getItemId() == R.id.url3) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://t.me/joinchat/INVITE_CODE_3"));
                            startActivity(intent);
                        } else if (item.getItemId() == R.id.url4) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://www.facebook.com/examplepage/"));
                            startActivity(intent);
                        } else if (item.getItemId() == R.id.url5) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://www.youtube.com/channel/CHANNEL_ID"));
                            startActivity(intent);
                        } else if (item.getItemId() == R.id.url6) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://www.instagram.com/example_account"));
                            startActivity(intent);
                        }

                        return true;

                    }
                });

                //displaying the popup
                popup.show();

            }
        });





        List<GalleryItem> galleryItems = ImageRepository.newInstance().getGalleryItems();

        b.setVisibility(View.VISIBLE);
        DiscreteScrollView recyclerView = (DiscreteScrollView) findViewById(R.id.pager);
        recyclerView.setAdapter(new ImageAdapter(galleryItems));
        recyclerView.addOnItemChangedListener(this);
        recyclerView.addScrollListener(this);
        // Starts the carousel on the first of the eighteen items.
        recyclerView.scrollToPosition(0);


    }
}
