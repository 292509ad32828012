/*
 * Gson-mapped home category holding an id, a title and an icon URL, plus a nested list of
 * sub-categories; SerializedName maps the server's snake_case keys onto the camelCase fields.
 */
package com.telsaza.telsaza.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A home category; one with children is a heading over its sub-categories. */
public class Child {
    @SerializedName("category_id")
    private int categoryId;
    private String title;
    @SerializedName("icon_url")
    private String iconUrl;
    /**
     * Stays null when the JSON has no children key, so callers should check it before iterating.
     */
    private List<ChildInternal> children;

    public int getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<ChildInternal> getChildren() {
        return children;
    }
}
