/*
 * Robolectric tests of the statistics screen opened from the main screen's Statistics row. The
 * row's intent is captured once; open() then builds the screen from it and waits until either the
 * figures card or the empty view shows. The server's statistics and statisticsError entries decide
 * what is shown. The tests cover number formatting and shortening of long figures, reloading on
 * refresh and on result 111, and the empty view or an error toast when there is nothing to show.
 */
package com.wellaren.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellaren.AppTest;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.russia.fifa.world.cup.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForumStatisticsFragmentTest extends AppTest {

    /**
     * Opens the main screen as a guest and returns the intent its Statistics row starts, so the
     * screen gets the same extras as in the app.
     */
    private Intent statisticsRow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.findViewById(R.id.card_forum).isShown());
        tap(main.findViewById(R.id.card_forum), "Statistics");
        return shadowOf(main).getNextStartedActivity();
    }

    private ForumStatisticsActivity open(Intent intent) throws Exception {
        ForumStatisticsActivity activity = Robolectric
                .buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        // A load ends in either the card or the empty view, so both count as done.
        await(() -> activity.findViewById(R.id.card_statistics_stats).isShown()
                || activity.findViewById(R.id.empty).isShown());
        return activity;
    }

    private static String card(Activity activity) {
        return texts(activity.findViewById(R.id.card_statistics_stats)).toString();
    }

    @Test
    public void statisticsRowListsTheFiguresTheForumGives() throws Exception {
        Intent intent = statisticsRow();
        // Clearing the cached config makes the screen fetch it again. One config call from the
        // main screen plus this one gives 2.
        app.forumStore.getAccount(1).config = null;
        ForumStatisticsActivity activity = open(intent);
        assertEquals("[Statistics, Threads, 1,520, Posts, 48,210, Members, 3,307, "
                + "Active members, 412, Online, 57]", card(activity));
        assertFalse(activity.findViewById(R.id.empty).isShown());
        assertEquals(2, (int) server.calls.get("/forum/config"));

        server.data.getJSONObject("statistics").put("guestOnline", 1234567890123456789L);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        await(() -> card(activity).contains("Guests online"));
        // 1234567890123456789 formats to "1,234,567,890,123,456,789", which is 25 characters. The
        // row shows the first 19 plus "...", and a tap toasts the full value.
        assertTrue(card(activity).endsWith("Guests online, 1,234,567,890,123,4...]"));
        tap(activity.findViewById(R.id.card_statistics_stats), "Guests online");
        assertEquals("1,234,567,890,123,456,789", ShadowToast.getTextOfLatestToast());

        server.data.getJSONObject("statistics").remove("guestOnline");
        // Result 111 reloads here too. With guestOnline removed, that row goes away.
        activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .onActivityResult(111, Activity.RESULT_OK, null);
        await(() -> !card(activity).contains("Guests online"));
    }

    @Test
    public void emptyViewWhenNoFigureErrorOrNoServer() throws Exception {
        Intent intent = statisticsRow();
        server.data.put("statistics", new JSONObject());
        ForumStatisticsActivity activity = open(intent);
        assertTrue(activity.findViewById(R.id.empty).isShown());
        // An empty figures object shows the empty view without a toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        server.data.put("statisticsError", "Statistics are switched off");
        activity = open(intent);
        // A statisticsError hides the card and toasts the server's message.
        assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
        assertEquals("Statistics are switched off", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the screen falls back to the empty view as well.
        server.stop();
        activity = open(intent);
        assertTrue(activity.findViewById(R.id.empty).isShown());
    }
}
