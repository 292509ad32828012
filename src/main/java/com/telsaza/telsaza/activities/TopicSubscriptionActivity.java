/*
 * Loads topic subscription groups behind a progress dialog that cannot be cancelled.
 * SubscriptionsLoadCallback receives this activity and the dialog. On pause, if changed is true,
 * every topic item of every group is flattened into a "topics" JSON array and turned into a
 * TopicBody. That body is sent as the update, and the flag is reset.
 */
package com.telsaza.telsaza.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.models.TopicBody;
import com.telsaza.telsaza.models.TopicGroupItem;
import com.telsaza.telsaza.models.TopicItem;
import com.telsaza.telsaza.utils.ServerHit;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs.LoadingDialog;

import callbacks.TopicUpdateCallback;

public class TopicSubscriptionActivity extends BaseActivity {
    public ExpandableListView topicsList;
    public List<TopicGroupItem> groups;
    /**
     * onPause sends an update only while this is true, then resets it.
     */
    public boolean changed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        topicsList = findViewById(R.id.elvTopicsList);
        LoadingDialog loadingDialog = new LoadingDialog(23);

        loadingDialog.dialog = new ProgressDialog(this);
        loadingDialog.dialog.setTitle("Please wait");
        ((ProgressDialog) loadingDialog.dialog).setMessage("Loading Subscriptions");
        loadingDialog.dialog.setCancelable(false);
        // Shows the dialog only while the activity is not finishing.
        if (!isFinishing()) {
            loadingDialog.dialog.show();
        }


        ServerHit.Companion.getInstance().getTopicSubscriptions(new SubscriptionsLoadCallback(this, loadingDialog));
    }
    @Override
    public void onPause() {
        super.onPause();
        if (changed) {
            // groups must be set whenever changed is true, or the loop throws.
            List<TopicGroupItem> topics = groups;
            JSONObject jObj = new JSONObject();
            try {
                JSONArray jArray = new JSONArray();
                // i counts across all groups. For example, groups of 2 and 3 items fill array
                // indices 0 to 4.
                int i = 0;
                for (int g = 0; g < topics.size(); g++) {
                    for (int j = 0; j < topics.get(g).getTopicItems().size(); j++) {
                        // Each item is turned into JSON with Gson and parsed back into a
                        // JSONObject, so it can go into the array.
                        jArray.put(i++, new JSONObject(new Gson().toJson(topics.get(g).getTopicItems().get(j), TopicItem.class)));
                    }
                }
                jObj.put("topics", jArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Round-trips the JSON into a TopicBody. If a JSONException occurred above, jObj may
            // lack "topics".
            TopicBody body = new Gson().fromJson(jObj.toString(), TopicBody.class);
            ServerHit.Companion.getInstance().updateTopicSubscriptions(body, new TopicUpdateCallback() {
                @Override
                public void onFail(String s, Exception e) {
                    Log.d("TopicSubscriptionActivity", "onFail: " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("TopicSubscriptionActivity", "onSuccess: " + s);
                    Toast.makeText(TopicSubscriptionActivity.this.getApplicationContext(),
                            TopicSubscriptionActivity.this.getString(R.string.subscriptions_updated),
                            Toast.LENGTH_LONG).show();
                }
            });
            // Reset right after the request is queued, not in the callback. A failed update is
            // only logged and is not resent on the next pause.
            changed = false;
        }
    }

}
