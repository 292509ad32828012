/*
 * Builds the home screen from a JSON array of EnglishHomeModel entries and keeps it in step with
 * the network. onCreate first renders any copy cached in shared preferences, so content can appear
 * before the network answers. It then always sends a GET request. The cached string and the
 * request start time go to HomeResponseListener. renderEnglishHome fills two containers from the
 * same list. One holds a row of top-level buttons. The other holds a nested listing of titles and
 * links, and rowViews records each section's header. onPostCreate aligns the drawer toggle with
 * the drawer's current state.
 */
package com.telsaza.telsaza.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.AnalyticsApplication;
import com.telsaza.telsaza.models.Child;
import com.telsaza.telsaza.models.ChildInternal;
import com.telsaza.telsaza.models.EnglishHomeModel;

import network.JsonPostRequest;
import network.RequestQueueProvider;

import app.helpers.AppConstants;
import app.helpers.AppSharedPrefs;
import app.helpers.Analytics;
import app.helpers.ChildClickListener;
import app.helpers.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.drawer.DrawerBaseActivity;
import app.drawer.HomeButtonClickListener;
import app.drawer.MainErrorListener;
import app.drawer.HomeResponseListener;
import app.drawer.ScrollTopClickListener;

import com.android.volley.RequestQueue;

import toggle.DrawerToggle;

public class MainActivity extends DrawerBaseActivity {

	/**
	 * Instance field rather than static, so each activity holds its own copy of the simple class
	 * name.
	 */
	public final String TAG = MainActivity.class.getSimpleName();
    public static final int INITIAL_INDEX = 0;
    public ViewGroup subCategoriesContainer;
    public LayoutInflater inflater;
    /**
     * One entry per top-level model, in list order: the llParent of that model's section title
     * row. It is replaced on every render, so index i always matches englishHomeModels.get(i) from
     * the latest call.
     */
    public ArrayList<View> rowViews;
    /**
     * Kept so the anonymous click listeners in renderEnglishHome can start activities without
     * qualifying the outer this.
     */
    public Activity activity = this;
    public ScrollView scrollView;
    public FrameLayout progressBarFrame;
    public ProgressBar progressBar;
    public ViewGroup greenButtonsContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_common);
        scrollView = findViewById(R.id.scrollView);
        subCategoriesContainer = findViewById(R.id.llSubCategories);
        greenButtonsContainer = findViewById(R.id.llGreenButtons);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        progressBarFrame = findViewById(R.id.progressBarFrame);
        progressBar = findViewById(R.id.progressBar);

        // A null or empty stored value counts as no cache; TextUtils.isEmpty below treats both the
        // same way.
        final String savedData = AppSharedPrefs.getInstance(this).prefs.getString("englishtan_init_json", null);
        if(!TextUtils.isEmpty(savedData)){
            ArrayList<EnglishHomeModel> englishHomeModels = new ArrayList<>();
            // A JSONException stops the loop but does not skip rendering. Models parsed before the
            // bad element are still shown. If the very first element fails, an empty list is
            // rendered and the spinner is still hidden.
            try {
                JSONArray rootJsonArray = new JSONArray(savedData);
                for (int i = 0; i < rootJsonArray.length(); i++) {
                    String firstArrayIndexJsonVal = rootJsonArray.getJSONObject(i).toString();
                    // Each array element is turned back into a string and mapped by Gson onto
                    // EnglishHomeModel, one object at a time.
                    Gson gson = new Gson();
                    EnglishHomeModel englishHomeModel = gson.fromJson(firstArrayIndexJsonVal, EnglishHomeModel.class);
                    englishHomeModels.add(englishHomeModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            renderEnglishHome(englishHomeModels);
            progressBarFrame.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }else{
            // With no cache there is nothing on screen, so the progress overlay stays up until a
            // listener changes it.
            progressBarFrame.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        final Context context = getApplicationContext();
        Log.d(AppConstants.LOG_TAG, new StringBuilder("URL HIT: ").append(AppConstants.BASE_URL).append(AppConstants.getQueryParams(context)).toString());
        final String requestUrl = AppConstants.BASE_URL + AppConstants.getQueryParams(context);
        Log.d(TAG, requestUrl);
        final long start = System.currentTimeMillis();
        final RequestQueue requestQueue = RequestQueueProvider.getInstance(this);
        // The cached string is passed on so the response handler gets the value this screen was
        // built from. The start time is taken just before sending.
        final JsonPostRequest myRequest = new JsonPostRequest(Request.Method.GET, requestUrl, new HomeResponseListener(this,savedData,start), new MainErrorListener(this));
        // 30000 ms timeout, 0 retries, backoff multiplier 1.0: a single attempt that fails after
        // 30 seconds without repeating.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0,
                1.0f));
        requestQueue.add(myRequest);





        findViewById(R.id.fabMoveToTop).setOnClickListener(new ScrollTopClickListener(this));

	}

    /**
     * Builds two parallel views from the same list. For a model A with a leaf child L and a group
     * child G holding x and y, the green container gets one button for A. The sub-category
     * container gets title A, link L, subtitle G, link x, then link y. rowViews gets A's title
     * row.
     */
    public final void renderEnglishHome(final List<EnglishHomeModel> englishHomeModels) {
        // Both containers are cleared and rowViews recreated, so calling this again replaces the
        // previous rows instead of appending duplicates.
        greenButtonsContainer.removeAllViews();
        subCategoriesContainer.removeAllViews();
        rowViews = new ArrayList<>();
        for (int i = 0; i < englishHomeModels.size(); i++) {
            View lvl1Row = inflater.inflate(R.layout.row_dynamic_english_lvl1, null);
            View llParent = lvl1Row.findViewById(R.id.llParent);
            final ImageView imageView = lvl1Row.findViewById(R.id.ivImage);
            final String imageUrl = englishHomeModels.get(i).getImageUrl();
            // The image loader runs only for a non-empty URL; otherwise the image view keeps
            // whatever the layout gives it.
            if(!TextUtils.isEmpty(imageUrl)){
                new ImageLoader().load(this, imageUrl, imageView);
            }
            TextView tvName = lvl1Row.findViewById(R.id.tvName);
            tvName.setText(englishHomeModels.get(i).getTitle());
            // The listener gets the whole list plus the index i, so it can resolve the model or
            // matching rowViews entry itself.
            llParent.setOnClickListener(new HomeButtonClickListener(this,englishHomeModels,i));
            greenButtonsContainer.addView(lvl1Row);

            //create the first view to be inflated
            View eachViewLvl0 = inflater.inflate(R.layout.row_title_eng, null);
            final TextView tvTitle = eachViewLvl0.findViewById(R.id.title);
            View llParentLvl0 = eachViewLvl0.findViewById(R.id.llParent);
            tvTitle.setText(englishHomeModels.get(i).getTitle());
            subCategoriesContainer.addView(eachViewLvl0);
            // Only the level-0 title row is recorded; child and grandchild rows are added to the
            // container but not tracked.
            rowViews.add(llParentLvl0);
            final List<Child> children = englishHomeModels.get(i).getChildren();
            for (final Child child : children) {
                // A null or empty child list marks a leaf. It becomes a clickable link row.
                // Anything else becomes a subtitle followed by one link row per inner child.
                if(child.getChildren() == null || child.getChildren().size() <= 0) {

                    View eachViewLvl1 = inflater.inflate(R.layout.row_link_item_english, null);
                    final ImageView approvedImage = eachViewLvl1.findViewById(R.id.ivImage);
                    final String iconUrl = child.getIconUrl();
                    if (!TextUtils.isEmpty(iconUrl)) {
                        new ImageLoader().load(this, child.getIconUrl(), approvedImage);
                    }
                    final TextView textitemNameLvl1 = eachViewLvl1.findViewById(R.id.item);
                    textitemNameLvl1.setText(child.getTitle());
                    subCategoriesContainer.addView(eachViewLvl1);

                    // The click target is the text view, not the whole row, so taps on the icon
                    // area do nothing.
                    textitemNameLvl1.setOnClickListener(new ChildClickListener(this,child));

                }else{
                    View eachViewLvl1 = inflater.inflate(R.layout.row_title_eng_lvl2, null);
                    final TextView tvTitleLvl1 = eachViewLvl1.findViewById(R.id.title);

                    View llParentLvl1 = eachViewLvl0.findViewById(R.id.llParent);
                    tvTitleLvl1.setText(child.getTitle());
                    subCategoriesContainer.addView(eachViewLvl1);

                    final List<ChildInternal> children1 = child.getChildren();
                    // Grandchildren are rendered flat under their subtitle; ChildInternal rows
                    // have no deeper nesting.
                    for (int j = 0; j < children1.size(); j++) {
                        final ChildInternal childInternal = children1.get(j);
                        View eachViewLvl2 = inflater.inflate(R.layout.row_link_item_english, null);
                        final ImageView approvedImageLvl2 = eachViewLvl2.findViewById(R.id.ivImage);
                        final String iconUrlLvl1 = childInternal.getIconUrl();
                        if(!TextUtils.isEmpty(iconUrlLvl1)){
                            new ImageLoader().load(this, childInternal.getIconUrl(), approvedImageLvl2);
                        }
                        final TextView textitemNameLvl2 = eachViewLvl2.findViewById(R.id.item);
                        textitemNameLvl2.setText(childInternal.getTitle());
                        subCategoriesContainer.addView(eachViewLvl2);

                        textitemNameLvl2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap logs an analytics event whose label is the tapped
                                // title, with value -1. CategoryActivity then opens with
                                // CATEGORY_ID and TITLE extras.
                                Analytics.logEvent(((AnalyticsApplication) getApplication()).getTracker(), "Home", "Bottom nav", "click", childInternal.getTitle(), -1);
                                final Intent intent = new Intent(activity,CategoryActivity.class);
                                intent.putExtra("CATEGORY_ID",childInternal.getCategoryId());
                                intent.putExtra("TITLE",childInternal.getTitle());
                                activity.startActivity(intent);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // keep the drawer toggle indicator in sync with the drawer state
        final DrawerToggle drawerToggle = navigationHelper.drawerToggle;
        // Position 1.0 draws the indicator fully in its open state and 0.0 fully closed. This
        // matches the drawer as it is after any state restore.
        if (drawerToggle.drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerToggle.setPosition(1.0f);
        } else {
            drawerToggle.setPosition(0.0f);
        }
        if (drawerToggle.drawerIndicatorEnabled) {
            // The content description announces the action a tap would take: the close text while
            // the drawer is open, the open text otherwise.
            drawerToggle.setActionBarUpIndicator(drawerToggle.slider,
                    drawerToggle.drawerLayout.isDrawerOpen(Gravity.START) ? drawerToggle.closeDrawerContentDescRes : drawerToggle.openDrawerContentDescRes);
        }
    }

}
