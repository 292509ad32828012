/*
 * Opens one conversation from a post's conversation list. It passes along the conversation's full
 * address and id, and copies the conversation kind from the intent that started the current
 * screen.
 */
package app.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.helpers.AppConstants;

import com.telsaza.telsaza.activities.ConversationActivity;
import com.telsaza.telsaza.activities.SiblingPostsConversationsActivity;
import com.telsaza.telsaza.models.ConversationInfo;
import com.telsaza.telsaza.models.PostModel;

public class ConversationClickListener implements View.OnClickListener {

    public final SiblingPostsConversationsActivity activity;
    public final PostModel model;
    public final int position;

    public ConversationClickListener(SiblingPostsConversationsActivity activity, PostModel model, int position) {
        this.activity = activity;
        this.model = model;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), ConversationActivity.class);
        Bundle params = new Bundle();
        // The full address is the root URL joined with the item's relative URL; position indexes
        // the model's conversation list.
        params.putString("conversation_url", AppConstants.ROOT_URL + model.getConversations().get(position).getUrl());
        params.putInt("conversationId", model.getConversations().get(position).getId());
        // The ConversationEnum extra is forwarded only when the launching intent had extras;
        // otherwise the conversation screen gets no such key.
        if (activity.getIntent().getExtras() != null)
            params.putSerializable("ConversationEnum", activity.getIntent().getExtras().getSerializable("ConversationEnum"));
        activity.startActivity(intent.putExtras(params));
    }
}
