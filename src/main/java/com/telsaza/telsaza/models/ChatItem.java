package com.telsaza.telsaza.models;

/** One line of a conversation and who says it. */
public class ChatItem {
    private String text;
    private String name;
    private String role;
    private User user;

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public User getUser() {
        return user;
    }
}
