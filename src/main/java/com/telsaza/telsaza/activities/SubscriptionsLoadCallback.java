/*
 * Turns the server's JSON answer into the activity's topic groups and shows them in its expandable
 * list. The adapter holds no copy: each count and item is read from activity.groups when the list
 * asks. Each check box writes straight back to its TopicItem and sets activity.changed, so the
 * activity sees the user's choices in the same objects. The loading dialog is closed first,
 * whatever the answer.
 */
package com.telsaza.telsaza.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.models.TopicGroupItem;
import com.telsaza.telsaza.models.TopicItem;
import com.telsaza.telsaza.utils.ServerHit;

import java.util.Arrays;

import app.dialogs.LoadingDialog;

/**
 * Receives the user's topic groups, fills the expandable list with a group per row and a check box
 * per topic, and closes the loading dialog. Ticking or unticking a topic marks the screen changed.
 */
public class SubscriptionsLoadCallback implements ServerHit.ResponseCallback {

    private final TopicSubscriptionActivity activity;
    private final LoadingDialog loadingDialog;

    public SubscriptionsLoadCallback(TopicSubscriptionActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onResponse(String response) {
        loadingDialog.dismiss();
        // With no response there is nothing to parse, so the user only gets a message and the list
        // keeps whatever it showed before.
        if (response == null) {
            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            return;
        }
        // The answer must be a JSON array of groups; Arrays.asList gives a fixed-size list, so
        // later code can change the items but cannot add or remove groups.
        activity.groups = Arrays.asList(new Gson().fromJson(response, TopicGroupItem[].class));
        activity.topicsList.setAdapter(new TopicsAdapter());
    }

    private class TopicsAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return activity.groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return activity.groups.get(groupPosition).getTopicItems().size();
        }

        @Override
        public TopicGroupItem getGroup(int groupPosition) {
            return activity.groups.get(groupPosition);
        }

        @Override
        public TopicItem getChild(int groupPosition, int childPosition) {
            return getGroup(groupPosition).getTopicItems().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Child ids are the topics' own ids, while group ids are only positions, and the adapter
         * reports its ids as not stable.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return getChild(groupPosition, childPosition).getId();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final TopicItem topic = getChild(groupPosition, childPosition);
            CheckBox checkBox = convertView == null ? new CheckBox(activity) : (CheckBox) convertView;
            // A recycled check box still carries the listener of the topic it showed before.
            // Without clearing it, setChecked below would write this topic's state into that old
            // topic and mark the screen changed without any tap.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setText(topic.getName());
            checkBox.setChecked(topic.getSubscribed());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    topic.setSubscribed(isChecked);
                    activity.changed = true;
                }
            });
            return checkBox;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
