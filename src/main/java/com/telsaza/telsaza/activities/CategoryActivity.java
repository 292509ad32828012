/*
 * Opens a category's contents screen. onCreate may first trigger a subscription check, then
 * validates the CATEGORY_ID and TITLE extras and calls loadContents when both are usable.
 * loadContents switches the screen to its progress state and asks ServerHit's shared instance to
 * fetch the category URL with the URL-encoded id. It hands the result to a PositiveClickListener
 * built with this activity and the id.
 */
package com.telsaza.telsaza.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.models.RemConfigModel;
import com.telsaza.telsaza.utils.ServerHit;

import drawer.NegativeClickListener;
import drawer.PositiveClickListener;

import app.helpers.AppConstants;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CategoryActivity extends BaseActivity {

    public static final int DEFAULT_ID = 0;
    public final String TAG = CategoryActivity.class.getSimpleName();
    public Activity activity;
    public FrameLayout progressBarFrame;
    public ProgressBar progressBar;
    public TextView headingText;
    public ExpandableListView contentsListView;
    public ViewGroup parentLayout;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents_page);

        long count = getSharedPreferences("apprater", MODE_PRIVATE).getLong("launch_count_subscription", 0);
        long interval = RemConfigModel.INSTANCE.getSubscriptionPromptInterval();
        // The check runs when the interval is non-zero and the stored count is 0 or a multiple of
        // it. With interval 3, counts 0, 3 and 6 trigger it while 4 does not. Interval 0 turns it
        // off, and the interval != 0 test is what keeps the modulo from dividing by zero.
        if (interval != 0 && (count == 0 || count % interval == 0)) {
            ServerHit.client.getHit().checkSubscription(new NegativeClickListener(this));
        }

        this.activity = this;
        progressBarFrame = findViewById(R.id.progressBarFrame);
        progressBar = findViewById(R.id.progressBar);
        headingText = findViewById(R.id.txtPostHeading);
        contentsListView = findViewById(R.id.contents_listview);

        Typeface NotoSansRegularTypeface = Typeface.createFromAsset(this.getAssets(), "NotoSans-Regular.ttf");

        parentLayout = findViewById(R.id.parentLayout);

        if (getIntent().getExtras() != null) {
            int categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);
            title = getIntent().getStringExtra("TITLE");

            // The title is checked first, so an empty title toasts even when the id is also
            // missing. A -1 id shows that value in the toast, and with no extras at all nothing
            // loads.
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(getApplicationContext(), getString(R.string.title_empty), Toast.LENGTH_SHORT).show();
            } else if (categoryId == -1) {
                Toast.makeText(getApplicationContext(), "categoryid =" + categoryId, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    loadContents(categoryId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the application context's cache directory instead of one tied to this activity.
     */
    @Override
    public File getCacheDir() {
        return this.getApplicationContext().getCacheDir();
    }

    /**
     * Heading and list are hidden here and only the progress frame and bar are shown; this method
     * never makes them visible again.
     */
    public void loadContents(int id) throws UnsupportedEncodingException {
        headingText.setVisibility(View.GONE);
        contentsListView.setVisibility(View.GONE);
        progressBarFrame.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // The id becomes a decimal string before encoding, so 42 gives "42". UTF-8 is always
        // supported, so the declared exception is not expected in practice.
        ServerHit.client.getHit().fetch(AppConstants.CATEGORY_URL, URLEncoder.encode(String.valueOf(id), "utf-8"), new PositiveClickListener(this, id));
    }

}
