/*
 * Loads the posts of the category given by the "CATEGORY_ID" extra. It passes the result to
 * SiblingPostsResponseListener, which receives this activity and the id. Nothing is requested when
 * the intent has no extras.
 */
package com.telsaza.telsaza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.utils.ServerHit;

import helpers.ConstURL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.drawer.SiblingPostsResponseListener;

public final class SiblingPostsActivity extends BaseActivity {

    /**
     * Public fields, reachable by the listener that receives this activity.
     */
    public FrameLayout progressBarFrame;
    public ProgressBar progressBar;
    public TextView headingText;
    public LinearLayout siblingPostLayout;
    public LinearLayout nextCategoryLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sibling_posts);


        progressBarFrame = findViewById(R.id.progressBarFrame);
        progressBar = findViewById(R.id.progressBar);
        headingText = findViewById(R.id.txtPostHeading);
        siblingPostLayout = findViewById(R.id.llSiblingPost);
        nextCategoryLayout = findViewById(R.id.llNextCategory);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // Defaults to -1 when extras exist but this key is missing, and the request is still
            // sent with that value.
            int categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);

            try {
                ServerHit client = ServerHit.Companion.getInstance();
                String categoryUrl = ConstURL.getCategoryUpdatedNewUrl();
                // Encoding digits and a minus sign leaves them unchanged, so -1 stays "-1". UTF-8
                // is always supported, so the catch below does not run in practice.
                String encodedId = URLEncoder.encode(String.valueOf(categoryId), "utf-8");

                client.getCategoryPosts(categoryUrl, encodedId, new SiblingPostsResponseListener(this, categoryId));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }
}
