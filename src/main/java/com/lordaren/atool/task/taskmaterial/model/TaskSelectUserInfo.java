/*
 * One parsed audition entry whose fields are public, so callers may read them directly. Getters
 * cover only some of them; userId and antiStatus have none.
 */
package com.lordaren.atool.task.taskmaterial.model;

/** One audition of a task: who recorded it, the audio, its length (s) and upload date. */
public class TaskSelectUserInfo {
    public long id;
    public long userId;
    public String userName;
    public String userHead;
    public String tryAudio;
    public long duration;
    public int antiStatus;
    public String uploadTime;
    /**
     * Transient, so Gson neither reads nor writes it; it starts false and changes through
     * setPlaying or direct assignment.
     */
    public transient boolean playing;

    public long getId() {
        return id;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getUserName() {
        return userName;
    }

    public long getDuration() {
        return duration;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getTryAudio() {
        return tryAudio;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
