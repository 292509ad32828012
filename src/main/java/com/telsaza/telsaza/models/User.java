package com.telsaza.telsaza.models;

import com.google.gson.annotations.SerializedName;

/** A speaker of a conversation, with the audio of their part (audioId is also its file id). */
public class User {
    private int id;
    private String name;
    private String image;
    @SerializedName("audio_id")
    private int audioId;
    @SerializedName("audio_url")
    private String audioUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getAudioId() {
        return audioId;
    }

    public int getFileId() {
        return audioId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
