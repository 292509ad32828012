package com.telsaza.telsaza.models;

import java.util.List;

/** The user's topics as sent to update the subscriptions. */
public class TopicBody {
    private List<TopicItem> topics;

    public List<TopicItem> getTopics() {
        return topics;
    }
}
