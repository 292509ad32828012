/*
 * Gson-mapped question or answer whose getters come in pairs over one field each: getAnswerId and
 * getId both return id, getProfilePicUrl returns authorImage, getPostDate returns date, and
 * getHtml returns content.
 */
package com.telsaza.telsaza.models;

import com.google.gson.annotations.SerializedName;

/** A question in the list, or an answer of a question. */
public class ObjectModel {
    private int id;
    /**
     * An Integer rather than int, so a missing or null author_id stays null instead of 0; check it
     * before unboxing.
     */
    @SerializedName("author_id")
    private Integer authorId;
    @SerializedName("author_name")
    private String authorName;
    @SerializedName("author_image")
    private String authorImage;
    private String date;
    private String content;

    public int getId() {
        return id;
    }

    public int getAnswerId() {
        return id;
    }

    public Integer getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorImage() {
        return authorImage;
    }

    public String getProfilePicUrl() {
        return authorImage;
    }

    public String getDate() {
        return date;
    }

    public String getPostDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getHtml() {
        return content;
    }
}
