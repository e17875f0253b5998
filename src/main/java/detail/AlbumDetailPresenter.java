/*
 * Parses the album detail JSON reply into the one AlbumInfo kept from construction, so each parse
 * updates the same object the page already holds. A reply whose code is not 200 throws with the
 * server's msg as the message.
 */
package detail;

import org.json.JSONObject;

import albumdata.AlbumInfo;
import dataparser.DataParser;

/**
 * Reads the album detail reply into the page's AlbumInfo (the one given, so the page keeps it).
 */
public class AlbumDetailPresenter implements DataParser<AlbumInfo> {
    private final AlbumInfo albumInfo;

    public AlbumDetailPresenter(AlbumInfo albumInfo) {
        // A null argument gets a fresh AlbumInfo, so parse never writes into null.
        this.albumInfo = albumInfo == null ? new AlbumInfo() : albumInfo;
    }

    @Override
    public AlbumInfo parse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        if (json.optInt("code") != 200) {
            throw new IllegalStateException(json.optString("msg"));
        }
        // getJSONObject throws when "data" is missing, unlike the opt calls below. Those give 0 or
        // "" for missing fields, so an absent field overwrites any earlier value with that
        // default.
        JSONObject data = json.getJSONObject("data");
        AlbumInfo info = albumInfo;
        info.setAlbumId(data.optLong("albumId"));
        info.setName(data.optString("albumName"));
        info.setCover(data.optString("cover"));
        info.setDescription(data.optString("richText"));
        info.setChapterCount(data.optInt("trackCount"));
        info.setContractId(data.optString("contractId"));
        info.status = data.optInt("status");
        JSONObject anchor = data.optJSONObject("anchor");
        if (anchor != null) {
            info.setAnchor(anchor.optLong("anchorId"), anchor.optString("anchorName"), anchor.optString("cover"));
        }
        JSONObject canOp = data.optJSONObject("canOp");
        info.permission.canModify = canOp != null && canOp.optBoolean("canUpdate");
        info.permission.canDelete = canOp != null && canOp.optBoolean("canDelete");
        info.permission.canCreateChapter = canOp == null || canOp.optBoolean("canCreateChapter", true);
        info.permission.audited = canOp != null && canOp.optBoolean("canCreateCopyright");
        // Both maps are cleared first so that a platform missing from this reply keeps no value
        // from an earlier parse.
        info.getSyncStatus().clear();
        info.getPlatIds().clear();
        JSONObject sync = data.optJSONObject("syncStatus");
        JSONObject ids = data.optJSONObject("platId");
        // Each pair is one platform's status key and id key. Keys absent from the reply are left
        // out of the maps rather than stored as 0.
        String[][] plats = {{"qqStatus", "qqId"}, {"kgStatus", "kgId"}, {"kwStatus", "kwId"}, {"lrStatus", "lrId"}};
        for (String[] plat : plats) {
            if (sync != null && sync.has(plat[0])) {
                info.getSyncStatus().put(plat[0], sync.optLong(plat[0]));
            }
            if (ids != null && ids.has(plat[1])) {
                info.getPlatIds().put(plat[1], ids.optLong(plat[1]));
            }
        }
        return info;
    }
}
