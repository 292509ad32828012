/*
 * Gson-mapped sub-category with the same id, title and icon keys as Child but no nested list, so
 * the category tree ends one level below Child.
 */
package com.telsaza.telsaza.models;

import com.google.gson.annotations.SerializedName;

/** A sub-category listed under a home category. */
public class ChildInternal {
    @SerializedName("category_id")
    private int categoryId;
    private String title;
    @SerializedName("icon_url")
    private String iconUrl;

    public int getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
