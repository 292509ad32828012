/*
 * Gson-mapped comment on an answer; the server's author_name and author_image keys fill name and
 * profilePic, so the JSON keys differ from the getter names.
 */
package com.telsaza.telsaza.models;

import com.google.gson.annotations.SerializedName;

/** A comment on an answer. */
public class CommentModel {
    private int id;
    @SerializedName("author_id")
    private int authorId;
    @SerializedName("author_name")
    private String name;
    @SerializedName("author_image")
    private String profilePic;
    /**
     * Holds the comment text; the edit dialog sends replacement text under this same content key.
     */
    private String content;

    public int getId() {
        return id;
    }

    public int getAuthorId() {
        return authorId;
    }

    public String getName() {
        return name;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getContent() {
        return content;
    }
}
