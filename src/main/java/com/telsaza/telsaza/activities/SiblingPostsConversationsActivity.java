/*
 * Lists the conversations of a PostModel passed in the extras, one row per conversation, under the
 * post's title. The row icon depends on the ConversationEnum extra. Each row's click listener gets
 * the post and the row index. A user who is not logged in is sent to LoginActivity before any view
 * is bound.
 */
package com.telsaza.telsaza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.feature.login.LoginActivity;
import com.telsaza.telsaza.models.ConversationEnum;
import com.telsaza.telsaza.models.ConversationInfo;
import com.telsaza.telsaza.models.PostModel;

import app.helpers.AppSharedPrefs;

import java.util.List;

import app.drawer.ConversationClickListener;

public class SiblingPostsConversationsActivity extends BaseActivity {
    public TextView headingText;
    public LinearLayout siblingPostLayout;
    public LinearLayout nextCategoryLayout;
    /**
     * Null when the intent has no extras. A null type is given the play icon.
     */
    public ConversationEnum conversationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sibling_conversations_posts);


        boolean logged_in = AppSharedPrefs.getInstance(this).isLoggedIn();

        // A logged-out user sees a toast and is sent to the login screen. The stored prefs are
        // cleared and this activity finishes. The return keeps the rest of onCreate from running.
        if (!logged_in) {
            Toast.makeText(SiblingPostsConversationsActivity.this, getString(R.string.login_again),
                    Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            AppSharedPrefs.getInstance(this).clear();
            finish();
            return;
        }

        Bundle extras = this.getIntent().getExtras();
        // getSerializable returns null when the key is missing, and the cast allows that.
        conversationType = extras != null ? (ConversationEnum) extras.getSerializable("ConversationEnum") : null;

        headingText = findViewById(R.id.txtPostHeading);
        siblingPostLayout = findViewById(R.id.llSiblingPost);
        nextCategoryLayout = findViewById(R.id.llNextCategory);


        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("postModel")) {

                // The key check above does not cover a null value, and getTitle would then throw.
                PostModel postModel = (PostModel) getIntent().getExtras().getSerializable("postModel");

                // Clears the layout so only this post's conversations are listed.
                siblingPostLayout.removeAllViews();


                headingText.setText(postModel.getTitle());
                View siblingPostItem;

                List<ConversationInfo> conversationInfo_list = postModel.getConversations();

                if (conversationInfo_list != null) {

                    for (int i = 0; i < conversationInfo_list.size(); i++) {

                        siblingPostItem = getLayoutInflater().inflate(R.layout.sibling_list_item_recording, null);
                        TextView siblingPostHeading = siblingPostItem.findViewById(
                                R.id.item_text);
                        ImageView imageView = siblingPostItem.findViewById(R.id.ivIcon);
                        // Posts opened from the record button get a mic icon; every other type,
                        // including null, gets a play icon.
                        if (conversationType == ConversationEnum.FROM_RECORD_BUTTON_ON_POST) {
                            imageView.setImageResource(R.drawable.ic_mic);
                        } else {
                            imageView.setImageResource(R.drawable.ic_play);
                        }
                        siblingPostHeading.setText(conversationInfo_list.get(i).getTitle());

                        siblingPostLayout.addView(siblingPostItem);

                        // The index i tells the listener which entry of postModel's conversations
                        // was tapped.
                        siblingPostItem.setOnClickListener(new ConversationClickListener(this, postModel,
                                i));
                    }
                }
                // Hidden whenever a postModel is present, even if its conversation list is null.
                nextCategoryLayout.setVisibility(View.GONE);
            }
        }

    }


}
