/*
 * Holds one album's detail data: header fields, a per-platform sync state map and id map, the
 * user's permissions, a download flag and the chapter sort order. copyFrom overwrites every field
 * from another instance, and getBookBean turns the header fields into the player's BookBean, so
 * the two stay consistent as long as both are updated when a field is added.
 */
package albumdata;

import com.norravan.mod.bean.BookBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An album as its detail page shows it: header data, the other platforms it is synced to, what
 * the user may do with it, and the chapter order the list uses.
 */
public class AlbumInfo implements Serializable {
    private long albumId;
    private String name;
    private int type;
    private String cover;
    private String description;
    private long anchorId;
    private String anchorName;
    private String anchorAvatar;
    private int chapterCount;
    private String contractId;
    /** 1 ascending, 3 descending. */
    private int sortOrder = 1;
    /**
     * Starts as an empty map rather than null, so callers of getSyncStatus can read it without a
     * null check; copyFrom swaps in a fresh copy.
     */
    private Map<String, Long> syncStatus = new HashMap<>();
    private Map<String, Long> platIds = new HashMap<>();
    public int status;
    /**
     * Created with every flag false, so an album whose permissions were never filled in allows no
     * action.
     */
    public Permission permission = new Permission();
    public DownloadInfo downloadInfo = new DownloadInfo();

    public static class Permission implements Serializable {
        public boolean canCreateChapter;
        public boolean audited;
        public boolean canModify;
        public boolean canDelete;
    }

    public static class DownloadInfo implements Serializable {
        public boolean downloading;
    }

    /**
     * Takes every field from o, including ones with no setter such as status. The two maps are
     * copied into new HashMaps, so later edits to either album's maps stay separate. Permission
     * and DownloadInfo are assigned by reference, so both albums then share those objects and a
     * change to one flag is seen by both.
     */
    public void copyFrom(AlbumInfo o) {
        albumId = o.albumId;
        name = o.name;
        type = o.type;
        cover = o.cover;
        description = o.description;
        anchorId = o.anchorId;
        anchorName = o.anchorName;
        anchorAvatar = o.anchorAvatar;
        chapterCount = o.chapterCount;
        contractId = o.contractId;
        sortOrder = o.sortOrder;
        syncStatus = new HashMap<>(o.syncStatus);
        platIds = new HashMap<>(o.platIds);
        status = o.status;
        permission = o.permission;
        downloadInfo = o.downloadInfo;
    }

    /** The album as the player holds it. */
    public BookBean getBookBean() {
        // Builds a new BookBean on each call with id, name, cover, anchor name, chapter count and
        // sort order; for example sortOrder 3 becomes sortType 3. Description, type, contract and
        // sync data are not carried over.
        BookBean book = new BookBean();
        book.mBookId = albumId;
        book.mName = name;
        book.mImgUrl = cover;
        book.mArtist = anchorName;
        book.mCount = chapterCount;
        book.sortType = sortOrder;
        return book;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Returns the same cover field as getCover.
     */
    public String getCoverUrl() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getAnchorAvatar() {
        return anchorAvatar;
    }

    /**
     * Sets the anchor's id, name and avatar together, so they cannot be set apart.
     */
    public void setAnchor(long id, String name, String avatar) {
        anchorId = id;
        anchorName = name;
        anchorAvatar = avatar;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** qqStatus, kgStatus, kwStatus, lrStatus: 1 = synced. */
    public Map<String, Long> getSyncStatus() {
        // Returns the live map rather than a copy, so a caller's put or remove changes this album
        // directly.
        return syncStatus;
    }

    /** The album's id on each other platform (qq, kg, kw, lr). */
    public Map<String, Long> getPlatIds() {
        return platIds;
    }
}
