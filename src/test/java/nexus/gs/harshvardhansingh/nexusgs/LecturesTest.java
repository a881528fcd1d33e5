/*
 * Tests the lecture screens: the DemoClass carousel stepped with its forward and backward buttons,
 * the WebPlayer page and its error handling, and the audioAsync streaming button. Carousel checks
 * read the card at getCurrentItem after settle, because the current item changes once scrolling
 * stops. Audio tests register media behaviour for the AUDIO data source with ShadowMediaPlayer
 * before the screen opens. They then pull the screen's private player by reflection to inspect its
 * state. The retry test restarts BackendServer between the error dialog appearing and pressing
 * retry.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import backend.BackendServer;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The lectures carousel, the web player and the audio stream. */
public class LecturesTest extends AppTestBase {

    /** The class number on the card at the centre of the carousel. */
    static String currentLecture(DiscreteScrollView carousel) {
        // The current item is an adapter position, not a lecture index, so the card is looked up
        // by it. Its holder must already be laid out, or this throws NullPointerException.
        return ((TextView) carousel.findViewHolderForAdapterPosition(carousel.getCurrentItem()).itemView.findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void carouselLoopsThroughLecturesAndOpensThePlayer() {
        signedUpAsStudent();
        DemoClass lectures = open(DemoClass.class);
        DiscreteScrollView carousel = lectures.findViewById(R.id.pager);
        // Waits until a current item exists, since it is NO_POSITION (-1) before the first layout,
        // and until its holder is bound.
        waitUntil(() -> carousel.getCurrentItem() >= 0 && carousel.findViewHolderForAdapterPosition(carousel.getCurrentItem()) != null);
        assertEquals("Class 1", currentLecture(carousel));
        click(lectures, R.id.forward);
        settle();
        assertEquals("Class 2", currentLecture(carousel));
        click(lectures, R.id.backward);
        settle();
        click(lectures, R.id.backward);
        settle();
        // Two steps back from Class 2 pass Class 1 and wrap around to Class 3, so the carousel
        // loops from the first lecture to the last.
        assertEquals("Class 3", currentLecture(carousel));
        carousel.findViewHolderForAdapterPosition(carousel.getCurrentItem()).itemView.performClick();
        // Tapping the centred card opens WebPlayer with that lecture's file name as the url extra.
        assertEquals("lecture3.mp3", next(WebPlayer.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void demoLecturesLoadWithoutAnAccount() {
        // There is no signedUpAsStudent call here, so the lectures must load for a visitor with no
        // account.
        DiscreteScrollView carousel = open(DemoClass.class).findViewById(R.id.pager);
        waitUntil(() -> carousel.getCurrentItem() >= 0 && carousel.findViewHolderForAdapterPosition(carousel.getCurrentItem()) != null);
        assertEquals("Class 1", currentLecture(carousel));
    }

    @Test
    public void lecturesRetryAfterANetworkError() {
        signedUpAsStudent();
        networkDown();
        DemoClass lectures = open(DemoClass.class);
        DiscreteScrollView carousel = lectures.findViewById(R.id.pager);
        // The network error shows both this dialog and a toast. The dialog is kept so it can be
        // pressed after the server is back.
        android.support.v7.app.AlertDialog retry = awaitDialog("There was a network error while fetching your lectures");
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        server = BackendServer.start();
        press(retry);
        // After retry the list refills and the carousel recentres on its first lecture, Class 1.
        waitUntil(() -> carousel.getAdapter().getItemCount() > 0 && carousel.getCurrentItem() >= 0);
        settle();
        assertEquals("Class 1", currentLecture(carousel));
    }

    @Test
    public void playerLoadsTheLecturePageAndShowsErrorsOnTheErrorScreen() {
        WebPlayer player = open(WebPlayer.class, new Intent(app, WebPlayer.class).putExtra("url", "lecture 2.mp3"));
        WebView web = player.findViewById(R.id.web);
        // The url extra goes into the player page's filename query parameter, percent-encoded, so
        // the space in lecture 2.mp3 becomes %20.
        assertEquals("http://www.media.example/player.php?filename=lecture%202.mp3", shadowOf(web).getLastLoadedUrl());
        // An error on a sub-resource leaves the player open. Only a failed main-frame load starts
        // ErrorActivity and finishes the player.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(false), null);
        assertFalse(player.isFinishing());
        shadowOf(web).getWebViewClient().onReceivedError(web, request(true), null);
        next(ErrorActivity.class);
        assertTrue(player.isFinishing());
    }

    /** A failed load of the page itself (main frame), or of something in it. */
    static WebResourceRequest request(boolean mainFrame) {
        // Every method of the proxy returns the mainFrame flag, so only boolean methods such as
        // isForMainFrame can be called on it. A method with another return type would throw
        // ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> mainFrame);
    }

    /**
     * ShadowMediaPlayer looks up behaviour by data source, so the setup in the audio tests takes
     * effect only for this exact URL.
     */
    static final DataSource AUDIO = DataSource.toDataSource("http://www.media.example/uploadWebPage/uploads/AUD-20180327-WA0007.mp3");

    /** The screen's player, in which calls that a real player refuses put it in its error state. */
    static MediaPlayer player(audioAsync audio) throws Exception {
        Field field = audioAsync.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(audio);
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        return player;
    }

    @Test
    public void audioStreamThatFailsToLoadCanBeLaunchedAgain() throws Exception {
        // setDataSource with AUDIO now throws this IOException, so launching fails before
        // playback.
        ShadowMediaPlayer.addException(AUDIO, new IOException("unreachable"));
        audioAsync audio = open(audioAsync.class);
        MediaPlayer player = player(audio);
        Button button = audio.findViewById(R.id.audioStreamBtn);
        button.performClick();
        waitUntil(() -> button.getText().toString().equals("Launch Streaming"));
        // After the failure the button reads Launch Streaming again and the player is back in
        // IDLE, ready for another launch.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
    }

    @Test
    public void audioStreamLaunchesPausesAndResetsAtTheEnd() throws Exception {
        // The stream lasts 60000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(AUDIO, new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The user leaves the screen and comes back before the first tap.
        audioAsync audio = Robolectric.buildActivity(audioAsync.class).setup().pause().resume().get();
        MediaPlayer player = player(audio);
        Button button = audio.findViewById(R.id.audioStreamBtn);
        button.performClick();
        // The label changes at the tap, before playback starts, which is why the next line waits
        // for isPlaying.
        assertEquals("Pause Streaming", button.getText().toString());
        waitUntil(player::isPlaying);
        button.performClick();
        assertEquals("Launch Streaming", button.getText().toString());
        assertFalse(player.isPlaying());
        button.performClick();
        assertTrue(player.isPlaying());
        // Idling the main looper for 61 s runs past the 60 s duration, so playback completes. The
        // screen then restores the label and returns the player to IDLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Launch Streaming", button.getText().toString());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
    }
}
