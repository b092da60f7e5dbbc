/*
 * Shows a forum account screen as two cards: one with a user header and account actions, and one
 * with forum links. onActivityCreated reads the module id from the fragment arguments, looks up
 * the account, hides both cards and starts LoadCardsTask. That task loads the forum config and,
 * when no user is held, logs in and loads the user, then rebuilds both card adapters, shows the
 * cards, invalidates the options menu and fades out the progress bar. The menu offers refresh and
 * a search view whose submitted query opens the search screen. Each row carries an action string
 * that its handler maps to a forum activity, and sign-out clears the stored user and credentials
 * before AccountLoadTask logs out.
 */
package com.wellaren.account.ui;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.account.BaseFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.BackgroundTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.russia.fifa.world.cup.R;

import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SearchView close and query listeners so the search field in the menu reports to
 * the fragment. The inner adapters and tasks share the fragment's app, moduleId, account and card
 * view fields.
 */
public final class ForumAccountFragment extends BaseFragment
        implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Set in onCreate and read by onCreateView for the theme, so onCreate must run first. It holds
     * the theme manager, forum store and credential store that every other member uses.
     */
    protected ApplicationContext app;
    /**
     * Read from the "ARG_MODULE_ID" argument in onActivityCreated and passed under the same key to
     * every activity this fragment starts.
     */
    protected long moduleId;
    /**
     * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it after starting a
     * search.
     */
    protected MenuItem searchMenuItem = null;
    private CardViewNative accountCard;
    private CardViewNative forumCard;
    private SearchView searchView;
    /**
     * Looked up once in onActivityCreated; the menu, both adapters, the load task and the sign-out
     * handler all read or change this one object.
     */
    private ForumAccount account;
    /**
     * Holds the most recent load so that refresh can check its state and avoid starting a second
     * load while one is still running.
     */
    private LoadCardsTask cardsTask;

    /**
     * Calling setHasOptionsMenu(true) is what makes onCreateOptionsMenu run for this fragment.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        app = (ApplicationContext) getActivity().getApplicationContext();
    }

    /**
     * The theme's PrimaryBgColor must equal "DARK" exactly to get the dark layout; any other
     * value, including a different case, gives the light one. The inflated root is built without a
     * parent, so it takes no layout params from container.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        final View root;

        if (app.themeManager.theme.PrimaryBgColor.equals("DARK")) {
            root = inflater.inflate(R.layout.forum_account_dark, null);
        } else {
            root = inflater.inflate(R.layout.forum_account_light, null);
        }

        return root;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cards are found through the activity rather than getView(), so they must be in the
        // activity's view hierarchy by this point, which holds once the view from onCreateView is
        // attached.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        account = app.forumStore.getAccount(moduleId);
        accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
        // Both cards stay hidden until onPostExecute has filled them, so no empty card shows while
        // loading.
        accountCard.setVisibility(View.GONE);
        forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        // Every call builds a new task object; each load uses its own task instance.
        cardsTask = new LoadCardsTask();
        cardsTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The whole menu setup is inside one try, so a failure here, such as a null account or a
        // bad colour string, is logged and leaves the menu partly configured instead of crashing.
        inflater.inflate(R.menu.forum_browse_option_menu, menu);
        try {
            final MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
            searchMenuItem = menu.findItem(R.id.menu_search);
            // Search is shown only when guests may search or the user is signed in, and only when
            // the host is MainActivity. onPostExecute invalidates the menu, so this runs again
            // after each load, and signing in can make search appear.
            if ((account.isGuestSearchEnabled() || account.isSignedIn()) && getActivity() instanceof MainActivity) {
                searchMenuItem.setVisible(true);

                searchView = (SearchView) searchMenuItem.getActionView();

                // Failures while configuring the search view are logged here, so the icon
                // colouring below still runs.
                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));
                    // The searchable info comes from the host activity's component name, so the
                    // search settings declared for that activity apply to this view.
                    final SearchManager searchManager = (SearchManager) app
                            .getSystemService(Context.SEARCH_SERVICE);
                    if (null != searchManager) {
                        SearchableInfo info = searchManager
                                .getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(info);
                    }
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch ( Exception ex) {
                    ErrorLogger.log(ex);
                }

                // Icon colour follows the contrast colour of the action bar background: WHITE
                // gives white icons, anything else gives black. Color.parseColor throws on an
                // unparsable string, which the outer catch logs. Icons are only set in this
                // branch, so when search is hidden the refresh item keeps the menu resource's
                // icon.
                if (ColorUtils.getContrastColor(Color.parseColor(app.themeManager.theme.ActionBarBgColor)) == Color.WHITE) {
                    refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
                }

            } else {
                searchMenuItem.setVisible(false);
            }
        } catch ( Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Every item, including refresh, falls through to the superclass result, so this method
        // never reports the click as consumed on its own.
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Only refresh when there is no task yet or the previous one has finished
                if (cardsTask == null || cardsTask.state == BackgroundTask.TaskState.FINISHED) {
                    cardsTask = new LoadCardsTask();
                    cardsTask.execute();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Only request code 111 triggers a reload; every other code is ignored here.
        super.onActivityResult(requestCode, resultCode, data);

        // Unlike refresh, this starts a new load without checking whether the previous one has
        // finished.
        if (requestCode == 111) {
            cardsTask = new LoadCardsTask();
            cardsTask.execute();
        }
    }

    /**
     * Returning false leaves the SearchView to run its default close behaviour.
     */
    @Override
    public final boolean onClose() {
        return false;
    }

    /**
     * Returning true tells the SearchView the query was handled, so it does not send its own
     * search intent. The action view is collapsed afterwards so the search field is not left
     * expanded.
     */
    @Override
    public final boolean onQueryTextSubmit(final String query) {
        final Intent intent = new Intent(app, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        app.startActivity(intent);
        searchMenuItem.collapseActionView();
        return true;
    }

    /**
     * Nothing is done per keystroke; returning false keeps the SearchView's default handling.
     */
    @Override
    public final boolean onQueryTextChange(final String newText) {
        return false;
    }

    /**
     * Reloads the account data and rebuilds both cards. The result of doInBackground is not
     * checked in onPostExecute, so the cards are rebuilt even when loading failed, and they then
     * show whatever state the account holds.
     */
    private final class LoadCardsTask extends BackgroundTask {

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPreExecute() {
            try {
                // getView() can be null here, for example if the view is gone; the resulting
                // exception is logged and the load continues.
                final ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        /**
         * Loads the config only when the account has none. When the account holds no user, it logs
         * in with the saved name and password unless the store is already logged in, then loads
         * the user. Any exception makes the result false; otherwise it is true.
         */
        private Boolean loadAccountData() {
            Boolean result = true;

            try {
                if (account.config == null) {
                    app.forumStore.loadConfig(moduleId);
                }
                // Load Account
                if (account.user == null) {
                    if (!app.forumStore.isLoggedIn()) {
                        final String username = app.credentialStore.getUserName(account);
                        final String password = app.credentialStore.getPassword(account);
                        app.forumStore.login(username, password);
                    }
                    app.forumStore.loadUser(moduleId);
                }

            } catch (Exception ex) {
                result = false;
                ErrorLogger.log(ex);
            }

            return result;
        }

        @Override
        protected final Object doInBackground() {
            return loadAccountData();
        }

        @Override
        protected final void onPostExecute(final Object res) {
            // The fragment may have been detached while the task ran; getString and getActivity
            // below need it attached, so the task returns early.
            if (!isAdded()) {
                return;
            }

            // New adapters are built on every load, so their rows reflect the account state at
            // this moment.
            final AccountArrayAdapter accountAdapter = new AccountArrayAdapter(app);
            accountAdapter.w();
            // On the first load the card view is empty and receives the adapter through setCard;
            // on later loads the new adapter is passed to the card view's a method instead.
            if (accountCard.getCard() == null) {
                accountCard.setCard(accountAdapter);
            } else {
                accountCard.a(accountAdapter);
            }
            accountCard.setVisibility(View.VISIBLE);

            final ForumLinksArrayAdapter forumAdapter = new ForumLinksArrayAdapter(app);
            forumAdapter.w();
            if (forumCard.getCard() == null) {
                forumCard.setCard(forumAdapter);
            } else {
                forumCard.a(forumAdapter);
            }
            forumCard.setVisibility(View.VISIBLE);
            // The search item depends on the account that this load brought.
            getActivity().invalidateOptionsMenu();

            try {
                // The fade alone does not change the view's visibility, so HideProgressListener
                // sets GONE once the animation ends. Without it the bar would come back after the
                // fade.
                if (getView() != null) {
                    final ProgressBar progress = (ProgressBar) getView()
                            .findViewById(R.id.progress);
					/* Hide Progress Bar with Animation */
                    final Animation out = AnimationUtils
                            .loadAnimation(getActivity(), R.anim.fade_out_fast);
                    out.setAnimationListener(new HideProgressListener(progress));
                    progress.startAnimation(out);
                }
            } catch (final Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Holds the progress bar passed in and sets it to GONE at the end of the animation, so it
     * stays hidden and no longer takes up layout space.
     */
    final class HideProgressListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public HideProgressListener(final ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(final Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(final Animation animation) {
        }

        @Override
        public final void onAnimationEnd(final Animation animation) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the account out: doInBackground calls the store's logout for the module and then clears
     * the store's session and cookies whatever logout returned, keeping that result in loggedOut.
     * onPostExecute does nothing beyond its isAdded check.
     */
    private final class AccountLoadTask extends BackgroundTask {

        private boolean loggedOut;

        @Override
        protected final void onPreExecute() {
        }

        private AccountLoadTask() {
        }

        @Override
        protected final Object doInBackground() {
            loggedOut = app.forumStore.logout(moduleId);
            app.forumStore.session = null;
            app.forumStore.cookies = null;
            return null;
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPostExecute(final Object res) {
            try {
                if (!isAdded()) {
                    return;
                }

            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

    }

    /**
     * Builds the account card: a header that shows the user or a generic "account" title, and a
     * row list that depends on whether the user is signed in and which features the forum has
     * enabled.
     */
    public final class AccountArrayAdapter extends a_2 {
        private List<c_2> cards;

        public AccountArrayAdapter(final Context context) {
            super(context);
        }

        @Override
        protected final i a() {
            // The header title A is the account string when the user is not signed in or the user
            // name is empty; otherwise it is the user name and the avatar URL is copied too.
            // Because || short-circuits, account.user is read only when signed in, so a signed-in
            // account must hold a user.
            final AccountHeaderCard card = new AccountHeaderCard(v);

            if (!account.isSignedIn() || TextUtils.isEmpty(account.user.userName)) {
                card.A = getString(R.string.account);
            } else {
                card.A = account.user.userName;
                card.avatarUrl = account.user.avatarUrl;
            }

            return card;
        }

        @Override
        protected final void b() {
            this.a(false);
        }

        /**
         * Rows come out in a fixed order. Signed out with config signUpEnabled "1" gives Sign in,
         * Sign up. Signed in with messages and conversations enabled gives Messages,
         * Conversations, Profile, Sign out. Signed in with neither gives Profile, Sign out. Sign
         * up needs a loaded config and a non-null "1" value.
         */
        @Override
        protected final List<c_2> c() {
            cards = new ArrayList<c_2>();

            // Sign In
            if (!account.isSignedIn()) {
                final AccountItem card = new AccountItem(this);
                card.label = getString(R.string.sign_in);
                card.action = "SIGNIN";
                card.iconResId = R.drawable.ic_person_grey600_18dp;
                cards.add(card);
            }

            // Sign Up
            if (!account.isSignedIn() && account.config != null && account.config.signUpEnabled != null
                    && account.config.signUpEnabled.equals("1")) {
                final AccountItem card = new AccountItem(this);
                card.label = getString(R.string.sign_up);
                card.action = "SIGNUP";
                card.iconResId = R.drawable.ic_person_grey600_18dp;
                cards.add(card);
            }

            // User is logged in
            if (account.isSignedIn() && account.isMessageEnabled()) {
                final AccountItem card = new AccountItem(this);
                card.label = getString(R.string.messages);
                card.action = "MESSAGE";
                card.iconResId = R.drawable.ic_message_grey600_18dp;
                cards.add(card);
            }

            if (account.isSignedIn() && account.isConversationEnabled()) {
                final AccountItem card = new AccountItem(this);
                card.label = getString(R.string.conversations);
                card.action = "CONVERSATION";
                card.iconResId = R.drawable.ic_message_grey600_18dp;
                cards.add(card);
            }

            if (account.isSignedIn()) {
                final AccountItem card = new AccountItem(this);
                card.label = getString(R.string.profile);
                card.action = "PROFILE";
                card.iconResId = R.drawable.ic_account_circle_grey600_48dp;
                cards.add(card);
            }

            if (account.isSignedIn()) {
                final AccountItem card = new AccountItem(this);
                card.label = getString(R.string.sign_out);
                card.action = "SIGNOUT";
                card.iconResId = R.drawable.ic_person_grey600_18dp;
                cards.add(card);
            }
            return cards;
        }

        /**
         * Casts each row to AccountItem, which holds because c() adds only that type. value is
         * never set in c(), so the value text is null.
         */
        @Override
        public final View a(final c_2 card, final View convertView) {
            final TextView txtLabel = (TextView) convertView.findViewById(R.id.row_label);
            final TextView txtValue = (TextView) convertView.findViewById(R.id.row_value);
            final ImageView ico = (ImageView) convertView.findViewById(R.id.icon);

            final AccountItem cardItem = (AccountItem) card;
            txtLabel.setText(cardItem.label);
            txtValue.setText(cardItem.value);
            ico.setImageResource(cardItem.iconResId);
            // Every icon gets the same tint, alpha 200 of 255 over RGB 60, 178, 239, whatever its
            // drawable.
            final int color = Color.argb(200, 60, 178, 239);
            ico.setColorFilter(color);
            return convertView;
        }

        /**
         * Uses the same "DARK" test as onCreateView, so rows and screen always share one theme.
         */
        @Override
        public final int d() {
            if (app.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * Binds the header view: when avatarUrl is empty, it sets the theme's default avatar
         * resource; otherwise it loads the image from the parsed URL. Image errors are logged, and
         * the title is still set, coloured for the dark or light theme.
         */
        public final class AccountHeaderCard extends i {

            public String avatarUrl;

            public AccountHeaderCard(final Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(final View view) {
                // A null view or a layout without the icon or title view makes the matching step
                // be skipped instead of failing.
                if (view != null) {
                    // Set the header
                    final SimpleDraweeView ico = (SimpleDraweeView) view
                            .findViewById(R.id.card_header_ico);
                    if (ico != null) {
                        try {
                            if (TextUtils.isEmpty(avatarUrl)) {
                                if (app.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                                    ico.setController(com.facebook.drawee.a.a.a_2.a.b()
                                            .a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_dark)
                                            .a()).a(false).a(ico.getController()).c());
                                } else {
                                    ico.setController(com.facebook.drawee.a.a.a_2.a.b()
                                            .a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_light)
                                            .a()).a(false).a(ico.getController()).c());
                                }
                            } else {
                                ico.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(avatarUrl)).a()).a(false)
                                        .a(ico.getController()).c());

                            }
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }

                    final TextView tv = (TextView) view.findViewById(R.id.card_header_title);
                    if (tv != null) {
                        tv.setText(A);
                        if (app.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                            tv.setTextColor(
                                    app.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            tv.setTextColor(
                                    app.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        /**
         * Each row keeps its label, value, icon and action string. The anonymous handler given in
         * the constructor compares the action with fixed strings and starts the matching activity;
         * an action that matches none does nothing.
         */
        public final class AccountItem extends a_3 {
            public String label;
            public String value;
            public int iconResId;
            public String action;

            public AccountItem(final it.gmariotti.cardslib.library.a.b_2 parentCard) {
                super(parentCard);
                this.a(new d_2() {
                    @Override
                    public final void a(
                            final c_2 card) {
                        final AccountItem cardItem = (AccountItem) card;
                        if (cardItem.action.equals("MESSAGE")) {
                            final Intent intent = new Intent(app, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        } else if (cardItem.action.equals("CONVERSATION")) {
                            final Intent intent = new Intent(app, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        } else if (cardItem.action.equals("SETTINGS")) {
                            final Intent intent = new Intent(app, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        } else if (cardItem.action.equals("PEOPLE")) {
                            final Intent intent = new Intent(app, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        } else if (cardItem.action.equals("PROFILE")) {
                            // Profile checks sign-in again before reading account.user, since the
                            // account may have changed after the row was built.
                            if (account.isSignedIn()) {
                                final Intent intent = new Intent(app, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", account.user.userName);
                                intent.putExtra("ARG_USER_ID", account.user.userId);
                                app.startActivity(intent);
                            }
                        } else if (cardItem.action.equals("SIGNIN")) {
                            // Sign in and sign up use the host activity's startActivityForResult
                            // with codes 3 and 7, so their results go to the activity's
                            // onActivityResult.
                            final Intent intent = new Intent(app, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 3);
                        } else if (cardItem.action.equals("SIGNUP")) {
                            final Intent intent = new Intent(app, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        } else if (cardItem.action.equals("SIGNOUT")) {
                            // Sign out first asks for confirmation; the negative button has no
                            // listener, so "no" just dismisses the dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.sign_out_prompt))
                                    .setPositiveButton(getString(R.string.yes),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public final void onClick(
                                                        final DialogInterface dialog,
                                                        final int which) {
                                                    // Sign out
                                                    account.user = null;

                                                    // With the saved name and password cleared, a later
                                                    // loadAccountData has no stored credentials to log
                                                    // in with.
                                                    app.credentialStore.setUserName(account, null);
                                                    app.credentialStore.setPassword(account, null);

                                                    // Finish the sign-out in the background
                                                    final AccountLoadTask task = new AccountLoadTask();
                                                    // The server logout runs in AccountLoadTask, and
                                                    // onSignOut is then called on the host, which must
                                                    // be MainActivity for the cast to succeed.
                                                    task.execute();
                                                    ((MainActivity) getActivity()).onSignOut();
                                                }
                                            })
                                    .setNegativeButton(getString(R.string.no), null).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the forum card, whose header is titled with the forum string and whose rows link to
     * forum-wide screens.
     */
    public final class ForumLinksArrayAdapter extends a_2 {
        private List<c_2> cards;

        public ForumLinksArrayAdapter(final Context context) {
            super(context);
        }

        @Override
        protected final i a() {
            // iconUrl is not set here, so ForumHeaderCard hides its icon for this card.
            final ForumHeaderCard card = new ForumHeaderCard(v);
            card.A = getString(R.string.forum);

            return card;
        }

        @Override
        protected final void b() {
            this.a(false);
        }

        @Override
        protected final List<c_2> c() {
            cards = new ArrayList<c_2>();

            // People
            if (account.config != null && !account.isRestricted()
                    && ((account.config.guestPeopleEnabled != null && account.config.guestPeopleEnabled.equals("1"))
                    || account.isSignedIn())) {
                final ForumLinkItem card = new ForumLinkItem(this);
                card.label = getString(R.string.people);
                card.action = "PEOPLE";
                card.iconResId = R.drawable.ic_group_grey600_48dp;
                cards.add(card);
            }

            // Statistics
            final ForumLinkItem card = new ForumLinkItem(this);
            card.label = getString(R.string.statistics);
            card.action = "STATISTICS";
            card.iconResId = R.drawable.ic_view_list_grey600_18dp;
            cards.add(card);

            return cards;
        }

        /**
         * Binds rows the same way as the account card, including the same fixed icon tint; rows
         * must be ForumLinkItem, which c() guarantees.
         */
        @Override
        public final View a(final c_2 card, final View convertView) {
            final TextView txtLabel = (TextView) convertView.findViewById(R.id.row_label);
            final TextView txtValue = (TextView) convertView.findViewById(R.id.row_value);
            final ImageView ico = (ImageView) convertView.findViewById(R.id.icon);

            final ForumLinkItem cardItem = (ForumLinkItem) card;
            txtLabel.setText(cardItem.label);
            txtValue.setText(cardItem.value);
            ico.setImageResource(cardItem.iconResId);
            final int color = Color.argb(200, 60, 178, 239);
            ico.setColorFilter(color);

            return convertView;
        }

        @Override
        public final int d() {
            if (app.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * The handler set in the constructor only reacts to STATISTICS and PEOPLE, and any other
         * action is ignored.
         */
        public final class ForumLinkItem extends a_3 {
            public String label;
            public String value;
            public int iconResId;
            public String action;

            public ForumLinkItem(final it.gmariotti.cardslib.library.a.b_2 parentCard) {
                super(parentCard);
                this.a(new d_2() {
                    @Override
                    public final void a(
                            final c_2 card) {
                        final ForumLinkItem cardItem = (ForumLinkItem) card;
                        if (cardItem.action.equals("STATISTICS")) {
                            final Intent intent = new Intent(app, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        } else if (cardItem.action.equals("PEOPLE")) {
                            final Intent intent = new Intent(app, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        }
                    }
                });
            }
        }

        /**
         * When iconUrl is empty, the icon view is set to GONE; otherwise the image is loaded from
         * the parsed URL, and errors are logged. The title is coloured for the theme, as in
         * AccountHeaderCard.
         */
        public final class ForumHeaderCard extends i {

            public String iconUrl;

            public ForumHeaderCard(final Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(final View view) {
                if (view != null) {
                    // Set the header
                    final SimpleDraweeView ico = (SimpleDraweeView) view
                            .findViewById(R.id.card_header_ico);
                    if (ico != null) {
                        if (TextUtils.isEmpty(iconUrl)) {
                            ico.setVisibility(View.GONE);
                        } else {
                            try {
                                ico.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(iconUrl)).a()).a(false)
                                        .a(ico.getController()).c());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }

                    final TextView tv = (TextView) view.findViewById(R.id.card_header_title);
                    if (tv != null) {
                        tv.setText(A);
                        if (app.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                            tv.setTextColor(
                                    app.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            tv.setTextColor(
                                    app.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }
    }
}
