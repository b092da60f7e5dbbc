/*
 * A base for Robolectric tests. It starts a local ForumServer before each test and stops it after,
 * and it gives helpers to wait for background tasks, list shown texts and tap by text. await and
 * tap idle the main looper so BackgroundTask's main-thread posts get to run.
 */
package com.wellaren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ForumServer;

/** Runs the app with the server from stubs/ on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ForumServer server;
    protected ApplicationContext app;

    @Before
    public void startServer() throws Exception {
        server = new ForumServer();
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main thread until the condition holds, while background work goes on. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s, checking every 20 ms. Each pass idles the main looper so
        // onPostExecute callbacks can run and change the condition.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts that the view shows, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Only visible, non-empty text views count, and children are visited depth first, so the
        // list follows layout order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Taps the shown text, or the row that holds it. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        // Climbs from the matched text to the nearest ancestor with a click listener, such as a
        // list row around a label.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles the looper so the click's main-thread effects finish before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Returns the first visible exact match in depth-first order, or null when none is found.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
