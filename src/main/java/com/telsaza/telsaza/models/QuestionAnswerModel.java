/*
 * Gson-mapped question with its answers; SerializedName turns the keys author_id, author_name,
 * author_image, date and content into userId, posterName, posterPic, postDate and html. Each
 * answer is an ObjectModel, which reads those same author and content keys.
 */
package com.telsaza.telsaza.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** One question with its answers (an edited answer comes back in the same shape). */
public class QuestionAnswerModel {
    private int id;
    @SerializedName("author_id")
    private int userId;
    @SerializedName("author_name")
    private String posterName;
    @SerializedName("author_image")
    private String posterPic;
    @SerializedName("date")
    private String postDate;
    @SerializedName("content")
    private String html;
    @SerializedName("connection_text")
    private String connectionText;
    /**
     * categoryId and postId are Integer so they stay null when the JSON omits them, whereas the
     * int fields id and userId fall back to 0.
     */
    @SerializedName("category_id")
    private Integer categoryId;
    @SerializedName("post_id")
    private Integer postId;
    private List<ObjectModel> answers;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getPosterName() {
        return posterName;
    }

    public String getPosterPic() {
        return posterPic;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getHtml() {
        return html;
    }

    public String getConnectionText() {
        return connectionText;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public Integer getPostId() {
        return postId;
    }

    public List<ObjectModel> getAnswers() {
        return answers;
    }
}
