/*
 * Checks the screens reachable from the home screen without an account. Each test opens a screen,
 * waits until content fetched from BackendServer is bound, and then asserts on the texts,
 * backgrounds and started activities that Robolectric records. The static helpers read values back
 * out of views: row reads a bound RecyclerView row, background reads the resource a drawable came
 * from, overlay reads a plain colour, and findList finds a popup's menu. The notices test switches
 * the network off and refreshes, then restarts BackendServer into the inherited server field and
 * refreshes again, so its steps must keep that order. The last test drives DatabaseHelper
 * directly, starting from an empty database.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home screen and what it opens without an account: news, results gallery and notices. */
public class HomeTest extends AppTestBase {

    /**
     * Reads the text of one child of the row bound at an adapter position.
     * findViewHolderForAdapterPosition gives null for a row not laid out yet, so callers first
     * wait until the holder they read exists.
     */
    static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Compares backgrounds by the drawable resource id that Robolectric records at inflation, not
     * by pixels, so the result is that id, e.g. R.drawable.wone.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * getNextStartedActivity takes the oldest intent off Robolectric's queue of started
     * activities. Each check therefore sees the activity this click opened only if nothing was
     * left queued before it.
     */
    void assertOpens(HomeScreen home, int button, Class<?> screen) {
        click(home, button);
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsSlidesWithTheirBackgroundsAndOpensEachSection() {
        HomeScreen home = open(HomeScreen.class);
        ViewPager slides = home.findViewById(R.id.viewpager);
        View image = home.findViewById(R.id.image);
        assertEquals(3, slides.getAdapter().getCount());
        assertEquals("Now become an officer sitting at your home!",
                ((TextView) ((TextSliderFragment) slides.getAdapter().instantiateItem(slides, 0)).getView().findViewById(R.id.text)).getText().toString());
        // Slide 0 shows the wtwo background, slide 1 shows wone and slide 2 shows wthree.
        assertEquals(R.drawable.wtwo, background(image));
        // Passing false switches page without the scroll animation, so ViewPager reports the page
        // change at once and the background is updated before the next assertion.
        slides.setCurrentItem(1, false);
        assertEquals(R.drawable.wone, background(image));
        slides.setCurrentItem(2, false);
        assertEquals(R.drawable.wthree, background(image));
        assertOpens(home, R.id.button, CurrentNew.class);
        assertOpens(home, R.id.button4, ResultGallery.class);
        assertOpens(home, R.id.button6, DemoClass.class);
        assertOpens(home, R.id.button8, Notices.class);
    }

    @Test
    public void sectionPagesComeFromTheSectionPageEnum() {
        HomeScreen home = open(HomeScreen.class);
        // The adapter is built directly rather than taken from the screen, and its pages go into a
        // detached FrameLayout so the container's children can be counted.
        SectionPagerAdapter pages = new SectionPagerAdapter(home);
        FrameLayout container = new FrameLayout(home);
        // The page count equals the number of SectionPage constants, so a new constant adds a
        // page, and titles follow the constants by index.
        assertEquals(SectionPage.values().length, pages.getCount());
        assertEquals("Welcome", pages.getPageTitle(0));
        assertEquals("Tests", pages.getPageTitle(2));
        // instantiateItem adds the page's view as the container's only child, and destroyItem must
        // remove it again, leaving zero children.
        Object page = pages.instantiateItem(container, 1);
        assertTrue(pages.isViewFromObject(container.getChildAt(0), page));
        pages.destroyItem(container, 1, page);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void currentAffairsShowAHeaderThenTheServersItems() {
        RecyclerView list = open(CurrentNew.class).findViewById(R.id.recycler_view);
        // The three items are a header and two rows from the server. The wait also needs the
        // holder at position 2 laid out, because row would otherwise dereference null.
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Current Affairs", row(list, 0, R.id.textView7));
        assertEquals("RBI keeps the repo rate unchanged in its policy review.", row(list, 1, R.id.content));
        // The date comes from the third row, which is the second server item.
        assertEquals("2024-01-13", row(list, 2, R.id.date));
    }

    @Test
    public void noticesShowOwnerHeaderAndNoticesAndRefresh() throws Exception {
        Notices notices = open(Notices.class);
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        // Also waits for the image eds to receive a drawable, so the owner header is complete
        // before anything is read.
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null
                && ((ImageView) notices.findViewById(R.id.eds)).getDrawable() != null);
        assertEquals("Welcome to CoachingApp!", row(list, 0, R.id.textView7));
        assertEquals("Institute closed on Sunday for maintenance.", row(list, 1, R.id.content));
        assertEquals("2024-01-12", row(list, 2, R.id.date));
        SwipeRefreshLayout refresh = notices.findViewById(R.id.refresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection lets the test call onRefresh as a pull gesture would, without simulating
        // touches.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // A refresh that fails leaves the header row alone on screen.
        networkDown();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil(() -> "No network connection".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getChildCount());
        // The second refresh runs against a newly started BackendServer, held in the inherited
        // server field.
        server = BackendServer.start();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Straight after onRefresh the adapter holds only the header, so the refresh clears the
        // old rows at once and the fetched rows arrive later, bringing the count back to 3.
        assertEquals(1, list.getAdapter().getItemCount());
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void galleryHighlightsTheCentredPictureAndOpensItsLinks() {
        ResultGallery gallery = open(ResultGallery.class);
        DiscreteScrollView pictures = gallery.findViewById(R.id.pager);
        // The adapter holds 18 pictures as soon as the screen opens, before any wait.
        assertEquals(18, pictures.getAdapter().getItemCount());
        // getCurrentItem stays NO_POSITION (-1) until the carousel has laid out and picked its
        // centred item.
        waitUntil(() -> pictures.getCurrentItem() == 0);
        View first = pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.overlay);
        ImageView picture = pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        waitUntil(() -> picture.getDrawable() != null);
        // Once its image has loaded, the centred picture's overlay carries
        // galleryCurrentItemOverlay.
        assertEquals(gallery.getColor(R.color.galleryCurrentItemOverlay), overlay(first));
        pictures.smoothScrollToPosition(1);
        // After settle the carousel is expected to be idle, with its current item moved to 1.
        settle();
        assertEquals(1, pictures.getCurrentItem());
        assertEquals(gallery.getColor(R.color.galleryCurrentItemOverlay), overlay(pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.overlay)));
        // The picture scrolled away is dimmed toward the item overlay while it leaves.
        assertTrue(Color.alpha(overlay(first)) > Color.alpha(gallery.getColor(R.color.galleryItemOverlay)) * 3 / 4);
        click(gallery, R.id.fab);
        ListView menu = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        // Position 3 is the fourth menu entry, and it opens its link as an ACTION_VIEW intent with
        // the page URL as data.
        menu.performItemClick(null, 3, 3);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.facebook.com/examplepage/", link.getDataString());
    }

    static int overlay(View overlay) {
        return ((ColorDrawable) overlay.getBackground()).getColor();
    }

    /**
     * Searches depth-first for the first ListView in child order and returns null if the tree has
     * none. A view that is not a ViewGroup fails the loop test at once, so leaves end the
     * recursion.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    @Test
    public void databaseKeepsRegistrationAndCredentials() {
        DatabaseHelper db = new DatabaseHelper(app);
        // The form-fill table starts with zero rows, which needs a fresh database for each test;
        // one insert then makes the count 1.
        assertEquals(0, db.getFormFill().getCount());
        assertTrue(db.insertFormFill("registered"));
        assertTrue(db.insertCredentials("Prelims", "05/01/2024", PHONE, "Asha Verma"));
        assertEquals(1, db.getFormFill().getCount());
        // Columns 0 to 3 of the first credentials row hold the four values in the order
        // insertCredentials took them.
        Cursor credentials = db.getCredentials();
        assertTrue(credentials.moveToFirst());
        assertEquals("Prelims", credentials.getString(0));
        assertEquals("05/01/2024", credentials.getString(1));
        assertEquals(PHONE, credentials.getString(2));
        assertEquals("Asha Verma", credentials.getString(3));
    }
}
