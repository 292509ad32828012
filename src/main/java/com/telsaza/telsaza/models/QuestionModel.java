package com.telsaza.telsaza.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** One page of questions; meta.next is the next page relative to the site root, null on the last. */
public class QuestionModel {
    private Meta meta;
    private List<ObjectModel> objects;

    public Meta getMeta() {
        return meta;
    }

    public List<ObjectModel> getObjects() {
        return objects;
    }

    public static class Meta {
        private int limit;
        private String next;
        @SerializedName("total_count")
        private int totalCount;

        public int getLimit() {
            return limit;
        }

        public String getNext() {
            return next;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
