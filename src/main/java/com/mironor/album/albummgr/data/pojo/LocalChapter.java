/*
 * Plain holder for a chapter being published: its text, owning album id, local audio file with
 * checksum, uploaded URL and media details.
 */
package com.mironor.album.albummgr.data.pojo;

public class LocalChapter {
    public String title;
    public String desc;
    public long albumId;
    public String audioFile;
    public String audioFileMd5;
    public String audioUrl;
    public String mediaFormat;
    public long mediaSize;
    public long mediaDuration;
}
