/*
 * Gson-mapped post or category listing that is also Serializable, so it can travel whole in Intent
 * extras, as PostActivity does when it opens the conversations screen; content holds HTML, which
 * PostActivity renders.
 */
package com.telsaza.telsaza.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/** A post (id, title, content HTML, conversations) or a category listing (title and its posts as siblings). */
public class PostModel implements Serializable {
    private int id;
    private String title;
    private String content;
    @SerializedName("category_id")
    private int categoryId;
    /**
     * Both lists stay null when their key is absent from the JSON, so readers should check them
     * before iterating.
     */
    private List<SiblingPostModel> siblings;
    private List<ConversationInfo> conversations;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public List<SiblingPostModel> getSiblings() {
        return siblings;
    }

    public List<ConversationInfo> getConversations() {
        return conversations;
    }
}
