/*
 * Gson-mapped named group of topics; the topic_items key fills topicItems, which stays null when
 * that key is absent.
 */
package com.telsaza.telsaza.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A named group of topics. */
public class TopicGroupItem {
    private String name;
    @SerializedName("topic_items")
    private List<TopicItem> topicItems;

    public String getName() {
        return name;
    }

    public List<TopicItem> getTopicItems() {
        return topicItems;
    }
}
