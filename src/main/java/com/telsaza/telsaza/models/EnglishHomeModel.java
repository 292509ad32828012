/*
 * Gson-mapped top-level home section, the outer layer of a three-level tree: this section, its
 * Child categories, and under each category its ChildInternal sub-categories.
 */
package com.telsaza.telsaza.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A top-level home section: its title, picture and categories. */
public class EnglishHomeModel {
    private String title;
    @SerializedName("image_url")
    private String imageUrl;
    private List<Child> children;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Child> getChildren() {
        return children;
    }
}
