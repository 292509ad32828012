/*
 * Topic with a subscribed flag that, unlike its other fields, has a setter, so a screen can toggle
 * it before the topics are sent back.
 */
package com.telsaza.telsaza.models;

/** A topic the user can subscribe to. */
public class TopicItem {
    private int id;
    private String name;
    private boolean subscribed;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
