/*
 * Robolectric tests of the main screen's account and forum cards, run against the test server.
 * Each test seeds or clears the saved credentials of forum account 1 and builds MainActivity. It
 * then waits for the forum card, reads both cards' row texts, taps rows or menu items, and checks
 * the started intents, dialogs, menu visibility and stored session state. Config flags in
 * server.data decide which rows appear, and fields on app.themeManager decide colours and icons,
 * so tests set them before start() builds the activity.
 */
package com.wellaren.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.AppTest;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;
import com.russia.fifa.world.cup.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ForumAccountFragmentTest extends AppTest {

    /**
     * Writes the credentials before the activity is built, so its first load already sees them.
     * Null for both gives the guest rows, as the first test's expected text shows.
     */
    private MainActivity start(String userName, String password) throws Exception {
        ForumAccount account = app.forumStore.getAccount(1);
        app.credentialStore.setUserName(account, userName);
        app.credentialStore.setPassword(account, password);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rows appear only once the load ends, so callers read the cards only after the forum card
        // is shown.
        await(() -> activity.findViewById(R.id.card_forum).isShown());
        return activity;
    }

    /**
     * Joins both cards' row texts with a space, for a guest "[Account, Sign in, Sign up] [Forum,
     * People, Statistics]", so one string comparison checks the rows and their order.
     */
    private static String cards(Activity activity) {
        return texts(activity.findViewById(R.id.card_account)) + " "
                + texts(activity.findViewById(R.id.card_forum));
    }

    /**
     * Takes the next plain start, not a for-result one, and checks its screen and module id 1,
     * matching account 1 used in start(). The default of 0 makes a missing extra fail. The intent
     * is returned so callers can check further extras.
     */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        return intent;
    }

    @Test
    public void signInFromTheCardShowsTheSignedInRows() throws Exception {
        MainActivity activity = start(null, null);
        assertEquals("[Account, Sign in, Sign up] [Forum, People, Statistics]", cards(activity));

        tap(activity.findViewById(R.id.card_account), "Sign in");
        // Sign in is started for a result, so it comes from the for-result queue; its intent is
        // kept to hand the result back later.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ForumSignInActivity.class.getName(), intent.getComponent().getClassName());
        ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, intent)
                .setup().get();
        ((TextView) signIn.findViewById(R.id.sign_in_username)).setText("anna");
        ((TextView) signIn.findViewById(R.id.sign_in_password)).setText("wrong");
        signIn.findViewById(R.id.sign_in_button).performClick();
        // A wrong password only toasts, and the sign-in screen must stay open.
        await(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signIn.isFinishing());

        ((TextView) signIn.findViewById(R.id.sign_in_password)).setText("goal2018");
        signIn.findViewById(R.id.sign_in_button).performClick();
        // The right password finishes the screen with RESULT_OK and, as the next assert shows,
        // stores the password for account 1.
        await(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals("goal2018", app.credentialStore.getPassword(app.forumStore.getAccount(1)));

        // Robolectric does not pass a child's result back by itself, so it is delivered here with
        // the same intent. Only then does the card reload and show the user name and the signed-in
        // rows.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        await(() -> cards(activity).startsWith("[anna"));
        assertEquals("[anna, Messages, Conversations, Profile, Sign out] [Forum, People, Statistics]",
                cards(activity));
    }

    @Test
    public void rowsFollowTheForumConfig() throws Exception {
        // Config values are strings. Compared with the first test's rows, with these flags the
        // guest loses Sign up and People, and the signed-in user loses Messages and People.
        server.data.getJSONObject("config").put("signUpEnabled", "0").put("guestPeopleEnabled", "0")
                .put("messageEnabled", "0").put("restricted", "1");
        assertEquals("[Account, Sign in] [Forum, Statistics]", cards(start(null, null)));
        // Clears the config cached on account 1, so the signed-in start loads it again rather than
        // relying on what the guest start kept.
        app.forumStore.getAccount(1).config = null;
        assertEquals("[anna, Conversations, Profile, Sign out] [Forum, Statistics]",
                cards(start("anna", "goal2018")));
    }

    @Test
    public void rowTapsOpenTheirScreens() throws Exception {
        MainActivity activity = start(null, null);
        tap(activity.findViewById(R.id.card_account), "Sign up");
        ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        // Sign up is started for a result with request code 7, and the sign-up screen built from
        // that intent shows its create button.
        assertEquals(7, signUp.requestCode);
        assertTrue(Robolectric.buildActivity(ForumSignUpActivity.class, signUp.intent).setup().get()
                .findViewById(R.id.create_account).isShown());
        tap(activity.findViewById(R.id.card_forum), "People");
        started(activity, ForumPeopleActivity.class);
        tap(activity.findViewById(R.id.card_forum), "Statistics");
        started(activity, ForumStatisticsActivity.class);

        // Signed-in rows need the credentials before the load, so a new activity is started as
        // anna.
        activity = start("anna", "goal2018");
        tap(activity.findViewById(R.id.card_account), "Messages");
        started(activity, ForumMessageActivity.class);
        tap(activity.findViewById(R.id.card_account), "Profile");
        Intent profile = started(activity, ForumProfileActivity.class);
        // The profile intent carries the signed-in name and the user id, 7 here. The default of 0
        // means a missing id fails.
        assertEquals("anna", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals(7L, profile.getLongExtra("ARG_USER_ID", 0));
    }

    @Test
    public void signOutAsksAndClearsTheSession() throws Exception {
        MainActivity activity = start("anna", "goal2018");
        tap(activity.findViewById(R.id.card_account), "Sign out");
        // -2 is DialogInterface.BUTTON_NEGATIVE. Cancelling leaves the one server session and the
        // stored user name in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-2).performClick();
        assertEquals(1, server.sessions.size());
        assertEquals("anna", app.credentialStore.getUserName(app.forumStore.getAccount(1)));

        tap(activity.findViewById(R.id.card_account), "Sign out");
        // -1 is BUTTON_POSITIVE. Confirming returns the card to the guest rows, ends the server
        // session, and clears both the local session and the stored user name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        await(() -> cards(activity).startsWith("[Account, Sign in"));
        assertTrue(server.sessions.isEmpty());
        assertNull(app.forumStore.session);
        assertNull(app.credentialStore.getUserName(app.forumStore.getAccount(1)));
    }

    @Test
    public void searchShowsForGuestSearchOrSignedInAndOpensResults() throws Exception {
        MainActivity activity = start(null, null);
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());

        // The menu is built while the load waits, and follows it once the load is done.
        CountDownLatch hold = new CountDownLatch(1);
        // The task blocks on the latch for at most 10 seconds, and the signed-in activity's load
        // is expected to wait behind it. That keeps the load pending while the menu is checked. An
        // interrupt just ends the task with false.
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                try {
                    return hold.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ex) {
                    return false;
                }
            }
        }.execute();
        ForumAccount account = app.forumStore.getAccount(1);
        app.credentialStore.setUserName(account, "anna");
        app.credentialStore.setPassword(account, "goal2018");
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuItem search = shadowOf(signedIn).getOptionsMenu().findItem(R.id.menu_search);
        // While the load is still pending, the signed-in user's search item stays hidden.
        assertFalse(search.isVisible());
        hold.countDown();
        await(() -> cards(signedIn).startsWith("[anna"));
        // Looked up again from the current options menu, since the menu follows the load once it
        // is done.
        search = shadowOf(signedIn).getOptionsMenu().findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        ((SearchView) search.getActionView()).setQuery("penalty", true);
        Intent intent = started(signedIn, ForumSearchActivity.class);
        assertEquals("penalty", intent.getStringExtra("ARG_SEARCH_QUERY"));
    }

    @Test
    public void refreshAndResult111ReloadOneAtATime() throws Exception {
        MainActivity activity = start(null, null);
        assertEquals(1, (int) server.calls.get("/forum/login"));
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // Two quick refreshes must add only one login, so the count reaches 2, not 3.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        await(() -> server.calls.get("/forum/login") == 2);
        // Result 111 is handed straight to the content fragment. Even RESULT_CANCELED triggers one
        // more reload, making 3.
        activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .onActivityResult(111, Activity.RESULT_CANCELED, null);
        await(() -> server.calls.get("/forum/login") == 3);
        // The 200 ms pause gives a late or queued reload time to show up, yet the count must still
        // be 3.
        Thread.sleep(200);
        assertEquals(3, (int) server.calls.get("/forum/login"));
    }

    @Test
    public void themePicksLayoutsTitleColourAndIcons() throws Exception {
        // Lets a guest see the search item, so its icon can be checked in the second half.
        server.data.getJSONObject("config").put("guestSearchEnabled", "1");
        // DARK is expected to give the dark title colour, the dark default avatar and white row
        // labels, with the black refresh icon on this action bar colour.
        app.themeManager.theme.PrimaryBgColor = "DARK";
        app.themeManager.theme.ActionBarBgColor = "#FFEB3B";
        MainActivity activity = start(null, null);
        TextView title = (TextView) activity.findViewById(R.id.card_header_title);
        assertEquals(activity.getResources().getColor(R.color.theme_dark_title), title.getCurrentTextColor());
        ImageView avatar = (ImageView) activity.findViewById(R.id.card_header_ico);
        assertEquals(R.drawable.default_avatar_dark, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        TextView label = (TextView) activity.findViewById(R.id.row_label);
        assertEquals(0xFFFFFFFF, label.getCurrentTextColor());
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_refresh);
        assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(refresh.getIcon()).getCreatedFromResId());

        // LIGHT gives the light title colour and 0xFF212121 labels, with the white search icon on
        // this action bar colour.
        app.themeManager.theme.PrimaryBgColor = "LIGHT";
        app.themeManager.theme.ActionBarBgColor = "#1565C0";
        activity = start(null, null);
        title = (TextView) activity.findViewById(R.id.card_header_title);
        assertEquals(activity.getResources().getColor(R.color.theme_light_title), title.getCurrentTextColor());
        MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
        assertEquals(R.drawable.ic_search_white_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
        label = (TextView) activity.findViewById(R.id.row_label);
        assertEquals(0xFF212121, label.getCurrentTextColor());
    }
}
