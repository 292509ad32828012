/*
 * Shows one post. onCreate reads POST_ID and CATEGORY_ID and, with the network up, asks ServerHit
 * for the post, which then calls onResponse. A response is re-decoded, parsed, written into
 * saved_posts with replace-on-conflict, and shown. A null response or no network goes to
 * showSavedCopy, which parses the stored JSON instead. show sets postModel, and until then onClick
 * does nothing; after that it opens either the question form or the conversations screen.
 */
package com.telsaza.telsaza.ui.post;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.google.gson.Gson;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.AskQuestionActivity;
import com.telsaza.telsaza.activities.BaseActivity;
import com.telsaza.telsaza.activities.SiblingPostsConversationsActivity;
import com.telsaza.telsaza.helpers.AppDatabase;
import com.telsaza.telsaza.models.ConversationEnum;
import com.telsaza.telsaza.models.PostModel;
import com.telsaza.telsaza.utils.ServerHit;

import app.helpers.AppConstants;
import network.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * One post (CATEGORY_ID, POST_ID): its title and content from the server, kept in saved_posts for
 * reading offline; offline, or when the server fails, the kept copy is shown. Its buttons listen to
 * or record the post's conversations and ask a question about it.
 */
public class PostActivity extends BaseActivity implements ServerHit.ResponseCallback, View.OnClickListener {

    public int categoryId;
    public int postId;
    public PostModel postModel;
    public TextView titleView;
    public TextView contentView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        titleView = findViewById(R.id.txtPostTitle);
        contentView = findViewById(R.id.txtPostContent);
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.btnListen).setOnClickListener(this);
        findViewById(R.id.btnRecord).setOnClickListener(this);
        findViewById(R.id.btnAskQuestion).setOnClickListener(this);

        // A missing extra gives -1, which is still fetched and looked up, because nothing here
        // rejects it.
        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);
        postId = getIntent().getIntExtra("POST_ID", -1);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showSavedCopy();
            return;
        }
        // URL-encodes the decimal id (57 stays "57"); if encoding fails, only a stack trace is
        // printed and neither a fetch nor the saved copy follows.
        try {
            ServerHit.Companion.getInstance().fetch(AppConstants.POST_URL,
                    URLEncoder.encode(String.valueOf(postId), "utf-8"), this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        // A null response shows the kept copy, as being offline does.
        if (response == null) {
            showSavedCopy();
            return;
        }
        // The answer comes decoded as ISO-8859-1; its bytes are UTF-8.
        response = new String(response.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        // The re-decoded string is both parsed and stored, so the saved copy needs no re-decoding
        // when read back.
        PostModel model = new Gson().fromJson(response, PostModel.class);
        ContentValues values = new ContentValues();
        // The row is keyed by the id from the JSON, while showSavedCopy looks it up by the
        // Intent's POST_ID, so the two must match for the saved copy to be found.
        values.put("post_id", model.getId());
        values.put("category_id", categoryId);
        values.put("title", model.getTitle());
        values.put("json", response);
        values.put("saved_at", System.currentTimeMillis());
        // Replace-on-conflict lets a repeat visit overwrite the earlier row instead of failing on
        // a conflicting key.
        AppDatabase.get(this).getWritableDatabase()
                .insertWithOnConflict("saved_posts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        show(model);
    }

    public void showSavedCopy() {
        Cursor cursor = AppDatabase.get(this).getReadableDatabase().query("saved_posts",
                new String[]{"json"}, "post_id = ?", new String[]{String.valueOf(postId)},
                null, null, null);
        try {
            // Only the first matching row is read; with none, the progress bar stops and the title
            // shows the not-saved message.
            if (cursor.moveToFirst()) {
                show(new Gson().fromJson(cursor.getString(0), PostModel.class));
            } else {
                progressBar.setVisibility(View.GONE);
                titleView.setText(R.string.home_post_not_saved);
            }
        } finally {
            // Closing in finally releases the cursor even when Gson throws on bad stored JSON.
            cursor.close();
        }
    }

    public void show(PostModel model) {
        // Setting postModel here is what makes the buttons act in onClick.
        postModel = model;
        progressBar.setVisibility(View.GONE);
        titleView.setText(model.getTitle());
        // FROM_HTML_MODE_LEGACY turns the content HTML into styled text, separating block elements
        // with blank lines.
        contentView.setText(HtmlCompat.fromHtml(model.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    @Override
    public void onClick(View view) {
        // Nothing to act on until a post is shown.
        if (postModel == null) {
            return;
        }
        Intent intent;
        if (view.getId() == R.id.btnAskQuestion) {
            intent = new Intent(this, AskQuestionActivity.class);
            intent.putExtra("COMING_FROM_POST", true);
            intent.putExtra("POST_ID", postId);
            intent.putExtra("CATEGORY_ID", categoryId);
            intent.putExtra("POST_NAME", postModel.getTitle());
            intent.putExtra("EDIT_DELETE_TYPE", "ASK_NEW_QUESTION");
        } else {
            // The listen and record buttons both land here and pass the whole PostModel; only the
            // ConversationEnum extra tells them apart.
            intent = new Intent(this, SiblingPostsConversationsActivity.class);
            intent.putExtra("postModel", postModel);
            intent.putExtra("ConversationEnum", view.getId() == R.id.btnRecord
                    ? ConversationEnum.FROM_RECORD_BUTTON_ON_POST : ConversationEnum.FROM_PLAY_BUTTON_ON_POST);
        }
        startActivity(intent);
    }
}
