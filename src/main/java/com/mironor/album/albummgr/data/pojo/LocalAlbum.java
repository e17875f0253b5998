/*
 * Form data for an album being created locally: name, description, cover with its file checksum,
 * chosen category and an AI flag.
 */
package com.mironor.album.albummgr.data.pojo;

public class LocalAlbum {
    public String name;
    public CharSequence desc;
    public String cover;
    public String coverFileMd5;
    public long classifyId;
    public long parentClassifyId;
    public String classifyName;

    public static final int AI_STATUS_YES = 1;
    public static final int AI_STATUS_NO = 2;
    /**
     * Defaults to 2, which equals AI_STATUS_NO.
     */
    public int aiStatus = 2;
}
