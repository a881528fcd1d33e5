/*
 * Builds the launcher activity through setup while BackendServer runs, then idles the main looper
 * and prints each visible non-empty text depth-first. It then draws the decor view into an
 * ARGB_8888 bitmap and saves it as a PNG. The server is stopped in finally, so it stops even when
 * launching or writing fails.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import backend.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the activity that the manifest names MAIN/LAUNCHER under
 * Robolectric, against the backend stand-in, prints the texts on screen and writes
 * target/screen.png. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // asSubclass throws ClassCastException if the manifest's launcher class is not an
            // Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs the tasks posted to the main looper during setup, so whatever they add is on
            // screen before the texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            System.out.println("== " + launcher.getSimpleName() + " ==");
            printTexts(screen);
            // The bitmap takes the decor view's laid-out size; createBitmap throws
            // IllegalArgumentException if the width or height is 0.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must exist, or
            // FileOutputStream throws FileNotFoundException.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen written to target/screen.png ==");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE, or has no on-screen rectangle, is skipped together with all
        // its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
