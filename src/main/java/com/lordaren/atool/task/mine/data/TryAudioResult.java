/*
 * Server reply describing a submitted audition audio sample.
 */
package com.lordaren.atool.task.mine.data;

public class TryAudioResult {
    public long id;
    public String tryAudio;//试音样本
    public long userId;
    public long duration;
    public long taskId;
}
