/*
 * Plain holder for one saved recording, with a getter and a setter for every field. A row can be
 * filled in field by field and read back the same way; nothing here checks or links the values.
 */
package com.telsaza.telsaza.models.db;

/**
 * One saved recording: a row of the recordings table. time is in seconds, timestamp in
 * milliseconds; response keeps the conversation JSON it was recorded against.
 */
public class UserRecordings {
    /**
     * The row id; a new object holds 0 until setId is called.
     */
    private int id;
    private String title;
    /**
     * An int count of seconds; nothing here keeps it non-negative.
     */
    private int time;
    private int conversationId;
    private String audioFilePath;
    private String url;
    private boolean wiredHeadset;
    /**
     * Because the conversation JSON is kept as a string, it can be parsed again later without
     * fetching the conversation.
     */
    private String response;
    private long timestamp;
    private String audioUrl;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }

    public int getConversationId() { return conversationId; }
    public void setConversationId(int conversationId) { this.conversationId = conversationId; }

    public String getAudioFilePath() { return audioFilePath; }
    public void setAudioFilePath(String audioFilePath) { this.audioFilePath = audioFilePath; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public boolean getWiredHeadset() { return wiredHeadset; }
    public void setWiredHeadset(boolean wiredHeadset) { this.wiredHeadset = wiredHeadset; }

    public String getResponse() { return response; }
    public void setResponse(String response) { this.response = response; }

    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public String getAudioUrl() { return audioUrl; }
    public void setAudioUrl(String audioUrl) { this.audioUrl = audioUrl; }
}
