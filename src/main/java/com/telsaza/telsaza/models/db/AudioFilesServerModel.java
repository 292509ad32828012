package com.telsaza.telsaza.models.db;

/**
 * A user's audio downloaded from the server: a row of the audio_files table. fileId is the
 * user's audio id.
 */
public class AudioFilesServerModel {
    private int fileId;
    private String audioUrl;
    private String filePath;

    public AudioFilesServerModel(int fileId, String audioUrl, String filePath) {
        this.fileId = fileId;
        this.audioUrl = audioUrl;
        this.filePath = filePath;
    }

    public int getFileId() { return fileId; }

    public String getAudioUrl() { return audioUrl; }

    public String getFilePath() { return filePath; }
}
