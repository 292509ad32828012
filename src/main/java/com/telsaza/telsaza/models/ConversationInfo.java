package com.telsaza.telsaza.models;

import java.io.Serializable;

/** A conversation of a post; url is relative to the site root, without a leading slash. */
public class ConversationInfo implements Serializable {
    private int id;
    private String title;
    private String url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
