package com.telsaza.telsaza.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A conversation: its speakers, its lines, and the audio of the whole conversation. */
public class Chats {
    private String title;
    private List<User> users;
    @SerializedName("chat_list")
    private List<ChatItem> chatList;
    @SerializedName("audio_url")
    private String audioUrl;

    public String getTitle() {
        return title;
    }

    public List<User> getUsers() {
        return users;
    }

    public List<ChatItem> getChatList() {
        return chatList;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
