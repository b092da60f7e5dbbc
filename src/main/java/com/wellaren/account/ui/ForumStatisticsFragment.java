/*
 * Shows one forum module's statistics as a themed list card. When the activity is created, the
 * fragment reads the module id from its arguments, looks up the forum account, hides both the card
 * and the empty view, and starts a StatisticsLoadTask. The refresh menu item and a result for
 * request code 111 start fresh tasks. Each task fetches statistics in doInBackground and turns
 * every non-null counter into a formatted StatItem. It hands that list to a StatisticsListCard,
 * whose overrides build one row per item and bind its label, shortened value and icon, with the
 * theme's PrimaryBgColor choosing dark or light layouts throughout.
 */
package com.wellaren.account.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.StatItem;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.manager.ForumDataStore;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.russia.fifa.world.cup.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    /**
     * Hides the progress bar when its fade-out animation ends.
     */
    final class ProgressHider implements Animation.AnimationListener {
        /**
         * The bar to hide. It is given once in the constructor and is used only by onAnimationEnd.
         */
        private ProgressBar progressBar;

        public ProgressHider(ProgressBar pb) {
            this.progressBar = pb;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // A view animation does not change the view's visibility, so without this the bar
            // would reappear at full opacity once the fade-out finished.
            this.progressBar.setVisibility(View.GONE);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }
    }

    /**
     * This is cast from the activity's application in onCreate, and onCreateView, the menu code,
     * the task and the card all read it. onCreate must therefore have run before any of them.
     */
    protected ApplicationContext applicationContext;
    // Module info
    protected long moduleId;
    /**
     * This is looked up by moduleId in onActivityCreated. fetchStatistics reads its config to
     * decide whether the module configuration must be loaded first.
     */
    private ForumAccount forumInfo;
    // Card
    private CardViewNative statisticsCard;
    /**
     * This is shown instead of the card whenever a load fails or yields no statistics, and it is
     * hidden whenever the card is shown.
     */
    private TextView emptyView; 


    /**
     * Fragment initialization.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Without setHasOptionsMenu(true) the framework would not call onCreateOptionsMenu, and
        // the refresh item would never appear.
        super.onCreate(savedInstanceState);

        // Set options menu
        setHasOptionsMenu(true);

        // Application context
        this.applicationContext = (ApplicationContext) this.getActivity().getApplicationContext();
    }

    /**
     * Inflates the fragment layout matching the theme.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // Only the exact string "DARK" selects the dark layout; any other theme value falls
        // through to the light one.
        if (this.applicationContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
            v = inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            v = inflater.inflate(R.layout.forum_statistics_light, null);
        }

        return v;
    }

    /**
     * Called when fragment is attached to an Activity and UI is ready for initialization.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // The views are found through the activity rather than getView(), so the fragment's layout
        // must already be in the activity's hierarchy by now. If either id is missing,
        // findViewById returns null and the setVisibility calls below throw.
        super.onActivityCreated(savedInstanceState);

        // Get module storage Id
        this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");

        // Forum Info
        this.forumInfo = this.applicationContext.forumStore.getAccount(moduleId);

        // Statistics card
        this.statisticsCard = (CardViewNative) this.getActivity().findViewById(R.id.card_statistics_stats);
        // Both views start hidden so that neither stale content nor the empty message shows while
        // the first load runs.
        this.statisticsCard.setVisibility(View.GONE);
        this.emptyView = (TextView) this.getActivity().findViewById(R.id.empty);
        this.emptyView.setVisibility(View.GONE);
        
        // Every entry point creates a new task object rather than reusing one, and this field
        // always refers to the latest task.
        this.loadTask = new StatisticsLoadTask();
        this.loadTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) { 
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.forum_statistics_option_menu, menu);
        
        try { 
            // Pick the refresh icon that contrasts with the action bar color
            MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
            // A theme colour string that Color.parseColor cannot read throws, and the catch below
            // logs it and leaves the icon from the menu resource.
            int actionBarTextColor = ColorUtils.getContrastColor(Color.parseColor(this.applicationContext.themeManager.theme.ActionBarBgColor));
            
            if (actionBarTextColor == Color.WHITE) {
                refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }        
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // A new load starts only when no task exists or the last one is FINISHED, so
                // repeated taps during a load do not start overlapping tasks.
                if (this.loadTask == null ||
                    this.loadTask.state == BackgroundTask.TaskState.FINISHED)
                {
                    this.loadTask = new StatisticsLoadTask();
                    this.loadTask.execute();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 reloads here, and unlike refresh it starts a task without checking
        // whether one is still running.
        switch (requestCode) {
        case 111:
            // Reload statistics
            this.loadTask = new StatisticsLoadTask();
            this.loadTask.execute();

            break;
        }
    }

    /**
     * This is the task most recently started by onActivityCreated, refresh or onActivityResult.
     * onOptionsItemSelected reads its state.
     */
    private StatisticsLoadTask loadTask;

    /**
     * Loads the forum statistics in the background and shows them in the card.
     */
    private final class StatisticsLoadTask extends BackgroundTask {
        /**
         * The module configuration is loaded first when the account has none yet, and then the
         * statistics are requested. Any exception from either step is logged and yields null,
         * which onPostExecute treats like a failed result and answers by showing the empty view.
         */
        private ForumDataStore.ServiceResult<ForumStatistics> fetchStatistics() {
            ForumDataStore.ServiceResult<ForumStatistics> result = null;
            try {
                if (forumInfo.config == null) {
                    applicationContext.forumStore.loadConfig(moduleId);
                }

                // Get forum statistics
                result = applicationContext.forumStore.getForumStatistics(moduleId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            return result;
        }

        @Override
        protected final void onPreExecute() {
            // Show progress bar
            try {
                // If the fragment has no view yet, getView() returns null and the resulting
                // exception is caught and logged. The load still proceeds without a visible bar.
                ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected final Object doInBackground() {
            return this.fetchStatistics();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected final void onPostExecute(Object resultValue) {
            // The cast matches what doInBackground returns through fetchStatistics, and a null
            // from a caught exception passes through unchanged.
            ForumDataStore.ServiceResult<ForumStatistics> result = (ForumDataStore.ServiceResult<ForumStatistics>) resultValue;

            // Check we are attached to activity
            if (ForumStatisticsFragment.this.isAdded()) {
                // Check if we got a valid result
                if (result != null && result.success && result.data != null) {
                	// Format number to human readable form 
					DecimalFormat df = new DecimalFormat();
					// Build a list of statistics
					List<StatItem> statistics = new ArrayList<StatItem>();
					
                	// Total threads
					if (result.data.totalThreads != null) {
						// The counters are checked in a fixed order: threads, posts, members,
						// active members, online, then guests. Each non-null one adds a row, so a
						// result with only totalPosts and guestOnline yields two rows in that
						// order. DecimalFormat with the default locale groups digits, so 12345
						// becomes "12,345" in an English locale.
						StatItem item = new StatItem();
						item.name = getString(R.string.total_threads);
						item.value = df.format(result.data.totalThreads);
						statistics.add(item);
					}
					
                	// Total posts
					if (result.data.totalPosts != null) {
						StatItem item = new StatItem();
						item.name = getString(R.string.total_posts);
						item.value = df.format(result.data.totalPosts);
						statistics.add(item);
					}
					
                	// Total members
					if (result.data.totalMembers != null) {
						StatItem item = new StatItem();
						item.name = getString(R.string.total_members);
						item.value = df.format(result.data.totalMembers);
						statistics.add(item);
					}
					
                	// Active members
					if (result.data.activeMembers != null) {
						StatItem item = new StatItem();
						item.name = getString(R.string.active_members);
						item.value = df.format(result.data.activeMembers);
						statistics.add(item);
					}
					
                	// Total online
					if (result.data.totalOnline != null) {
						StatItem item = new StatItem();
						item.name = getString(R.string.total_online);
						item.value = df.format(result.data.totalOnline);
						statistics.add(item);
					}
					
                	// Guest online
					if (result.data.guestOnline != null) {
						StatItem item = new StatItem();
						item.name = getString(R.string.guest_online);
						item.value = df.format(result.data.guestOnline);
						statistics.add(item);
					}
					
					// A successful result in which every counter is null still shows the empty
					// view, exactly as a failed result does.
					if (statistics.size() > 0) {
						//  Create a card
						StatisticsListCard card = new StatisticsListCard(applicationContext);
						// Set content
						card.statItems = statistics;
						// Init card
						card.w();

						// On the first load the card view has no card yet and setCard attaches
						// one. Later loads pass the new card through the other call on the
						// existing view instead.
						if (statisticsCard.getCard() == null){
							statisticsCard.setCard(card);
						} else {
							statisticsCard.a(card);
						}

						// Show card
						statisticsCard.setVisibility(View.VISIBLE);
						// Hide empty
						emptyView.setVisibility(View.GONE);							
					} else {
						// Hide card
						statisticsCard.setVisibility(View.GONE);
						// Show empty
						emptyView.setVisibility(View.VISIBLE);	
					}
					                	
                } else {
                	// Hide card
					statisticsCard.setVisibility(View.GONE);
					// Show empty
					emptyView.setVisibility(View.VISIBLE);	
					
                    // Notify user if there were any errors
                    if (result != null &&
                        result.message != null &&
                        result.message.length() > 0)
                    {
                        // Display error message
                        Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
                    }
                }

                // Hide progress bar
                try {
                    // Progress handling is reached only while the fragment is added, because the
                    // isAdded check wraps the whole method. The fade gets a ProgressHider so that
                    // the bar ends GONE rather than merely faded.
                    if (ForumStatisticsFragment.this.getView() != null) {
                        ProgressBar progress = (ProgressBar) ForumStatisticsFragment.this.getView().findViewById(R.id.progress);
                        Animation fadeOut = AnimationUtils.loadAnimation(ForumStatisticsFragment.this.getActivity(), R.anim.fade_out_fast);
                        fadeOut.setAnimationListener(new ProgressHider(progress));
                        progress.startAnimation(fadeOut);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }

        /**
         * Cancellation leaves the views as they are, so a cancelled load keeps the progress bar in
         * whatever state onPreExecute set.
         */
        @Override
        protected final void onCancelled() { }
    }
      
    /**
     * Card listing the forum statistics.
     */
    public final class StatisticsListCard extends it.gmariotti.cardslib.library.prototypes.a_2 {        
        /**
         * This header shows an optional icon loaded from imageUrl and a title whose colour follows
         * the theme.
         */
        public final class HeaderInfoCard extends it.gmariotti.cardslib.library.a.i  {            
            public String imageUrl;
            
            public HeaderInfoCard(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }
            
            @Override
            public final void a(View view){
                // Each child view is looked up and null-checked on its own, so a header layout
                // that lacks the icon or the title still binds the other.
                if (view!=null){                    
                    SimpleDraweeView icon = (SimpleDraweeView)view.findViewById(R.id.card_header_ico);
                    if (icon!=null){
                    	// Try to set image
                        if (TextUtils.isEmpty(imageUrl)) {
                        	// Hide image
                            icon.setVisibility(View.GONE);
                        } else {
                        	// Show image
                            try {
                                // A null or empty imageUrl has already hidden the icon above. A
                                // URL that fails to parse or load here is logged, and the icon
                                // keeps whatever it showed before.
                                icon.setController(com.facebook.drawee.a.a.a_2.a
										.b()
										.a(com.facebook.imagepipeline.l.b_2
												.a(Uri.parse(imageUrl)).a())
										.a(false)
										.a(icon.getController())
										.c());
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }                   	                            
                    }
                    
                    TextView headerText = (TextView)view.findViewById(R.id.card_header_title);
                    if (headerText!=null)   {
                        // Title
                        headerText.setText(this.A);
                        // Text color
                        if (applicationContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                        	// The title colour comes from the same "DARK" check that picks the
                        	// layouts, so it matches the header's dark or light background.
                        	headerText.setTextColor(applicationContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                        	headerText.setTextColor(applicationContext.getResources().getColor(R.color.theme_light_title));
                        }   
                    }
                }
            }
        }
        
        /**
         * Each row holds the label and the full formatted value. The row view may show only a
         * shortened value, so a click toasts the full one.
         */
        public final class StatisticsRowItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {    	
        	public int iconRes;
            public String label;
            public String value;
  
            public StatisticsRowItem(it.gmariotti.cardslib.library.a.b_2 card) { 
            	super(card);
            	
            	// Show the full value when the row is clicked
        		a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
                    @Override
                    public final void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 listObject){
                        // This cast holds because c() fills the card only with StatisticsRowItem
                        // objects.
                        StatisticsRowItem item = (StatisticsRowItem)listObject;
                        Toast.makeText(applicationContext, item.value, Toast.LENGTH_LONG).show();
                    }
                });      
            }
        }

        /**
         * These are rebuilt from statItems on each call to c(), and earlier rows are dropped.
         */
        private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> rows;
        /**
         * This is assigned by onPostExecute right after the card is constructed and before
         * card.w() is called. c() iterates it, so a null list would throw there.
         */
        List<StatItem> statItems;

        public StatisticsListCard(Context context) {
            super(context);
        }
            
        @Override
        protected final it.gmariotti.cardslib.library.a.i a(){
            // The header's A field is set to the localized "statistics" string, which
            // HeaderInfoCard.a later writes into the title view.
            HeaderInfoCard card = new HeaderInfoCard(v);
            card.A = ForumStatisticsFragment.this.getString(R.string.statistics);
            
            return card;
        }
        
        @Override
        protected final void b(){
            a(false);
        }

        @Override
        protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c(){
            this.rows = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();
            
            // Each StatItem becomes one row in list order with the same grey list icon. An empty
            // list gives an empty card, though onPostExecute never builds a card for one.
            for (StatItem statItem : statItems) {                
                StatisticsRowItem row = new StatisticsRowItem(this);	
        		row.label = statItem.name;
        		row.value = statItem.value;
   		
	            // Icon
        		row.iconRes = R.drawable.ic_view_list_grey600_18dp;
	
	            rows.add(row);            	
            }	            
            
            return this.rows;
        }
    	
        @Override
        public final View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 object, View view){
            TextView label = (TextView)view.findViewById(R.id.row_label);
            TextView value = (TextView)view.findViewById(R.id.row_value);
            ImageView iconImageView = (ImageView) view.findViewById(R.id.icon);
            
            StatisticsRowItem row = (StatisticsRowItem) object;
            label.setText(row.label);
            
            String inStr = row.value;
            // Values longer than 20 characters are cut to their first 19 plus "...". A
            // 25-character value therefore displays as 22 characters, while a value of exactly 20
            // characters is shown whole. The full text stays available through the row's click
            // toast.
            if (inStr.length() > 20) {
                value.setText(inStr.substring(0, 19) + "...");
            } else {
                value.setText(row.value);
            }
            
        	iconImageView.setImageResource(row.iconRes);
        	// Every row icon is tinted with the same fixed colour at alpha 200 of 255, whatever
        	// the theme.
        	iconImageView.setColorFilter(Color.argb(200, 60, 178, 239));
    
            return view;
        }

        @Override
        public final int d(){
            // The light row layout is the default, and only a PrimaryBgColor of exactly "DARK"
            // switches to the dark one. This mirrors the layout choice in onCreateView.
            int resourceId = R.layout.forum_statistics_cardwithlist_item_light;
            
            // Set card Layout based on theme
            if (applicationContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                resourceId = R.layout.forum_statistics_cardwithlist_item_dark;
            } 
                 
            return resourceId;
        }
    }
}
