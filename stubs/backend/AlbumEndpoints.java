/* Part of the backend stand-in: albums, chapters (tracks), categories, album share ids and album
 * contracts (mp.studio.example/api/v1/fmac, /api/v1/copyright/contract). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Albums are created with status 10 (no chapter yet) and become 2 (published) with their first
 * chapter; chapters are numbered in their album. Unknown ids and missing names get code 404/400.
 */
public final class AlbumEndpoints {
    private static final String API = "/api/v1/fmac/";
    private static final String CONTRACT = "/api/v1/copyright/contract/";

    public static void register(BackendServer s) {
        BackendServer.Table albums = s.table("albums");
        BackendServer.Table tracks = s.table("tracks");

        s.route("GET", API + "album/category", req -> {
            JsonArray conf = new JsonArray();
            String[][] tree = {{"有声书", "悬疑", "言情"}, {"播客", "生活", "科技"}};
            long id = 1;
            for (String[] branch : tree) {
                JsonObject parent = classify(id++, 0, branch[0]);
                JsonArray subs = new JsonArray();
                for (int i = 1; i < branch.length; i++) {
                    subs.add(classify(id++, parent.get("enumId").getAsLong(), branch[i]));
                }
                parent.add("subLevels", subs);
                conf.add(parent);
            }
            JsonObject data = new JsonObject();
            data.add("categoryConf", conf);
            return BackendServer.ok(data);
        });

        BackendServer.Handler create = req -> {
            JsonObject body = req.json();
            if (str(body, "albumName").isEmpty()) {
                return BackendServer.fail(400, "请填写专辑名称");
            }
            long now = System.currentTimeMillis();
            body.addProperty("status", 10);
            body.addProperty("trackCount", 0);
            body.addProperty("createTimeMil", now);
            body.addProperty("updateTimeMil", now);
            body.addProperty("contractId", "");
            body.remove("albumId");
            body.addProperty("uid", MineEndpoints.uid(s, req));
            JsonObject canOp = new JsonObject();
            canOp.addProperty("canUpdate", true);
            canOp.addProperty("canDelete", true);
            canOp.addProperty("canCreateCopyright", true);
            body.add("canOp", canOp);
            JsonObject row = albums.insert(body);
            row.addProperty("albumId", row.get("id").getAsLong());
            albums.update(row.get("id").getAsLong(), row);
            return BackendServer.ok(row);
        };
        s.route("POST", API + "album/create", create);
        s.route("POST", API + "album/save", req -> req.json().has("albumId") && albums.get(req.json().get("albumId").getAsLong()) != null
                ? updateAlbum(albums, req.json()) : create.handle(req));
        s.route("POST", API + "album/update", req -> updateAlbum(albums, req.json()));

        s.route("GET", API + "album/detail", req -> {
            JsonObject album = albums.get(req.intQuery("albumId", -1));
            if (album == null) {
                return BackendServer.fail(404, "专辑不存在");
            }
            JsonObject owner = owner(s, album);
            if (owner != null) {
                JsonObject anchor = new JsonObject();
                anchor.addProperty("anchorId", owner.get("id").getAsLong());
                anchor.addProperty("anchorName", str(owner, "nickname"));
                anchor.addProperty("cover", str(owner, "avatar"));
                album.add("anchor", anchor);
            }
            return BackendServer.ok(album);
        });

        s.route("GET", API + "album/list", req -> {
            String status = req.query("status");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject album : albums.list()) {
                if (status == null || status.isEmpty() || status.equals(str(album, "status"))) {
                    list.add(album);
                }
            }
            list.sort(Comparator.comparingLong((JsonObject a) -> a.get("createTimeMil").getAsLong()).reversed());
            JsonObject page = BackendServer.page(list, req.intQuery("pn", 1), req.intQuery("rn", 10));
            JsonObject data = new JsonObject();
            data.add("dataList", page.get("list"));
            data.add("total", page.get("total"));
            return BackendServer.ok(data);
        });

        s.route("DELETE", API + "album/delete/*", req -> {
            long id = parseId(req.rest());
            if (!albums.delete(id)) {
                return BackendServer.fail(404, "专辑不存在");
            }
            for (JsonObject track : tracks.list()) {
                if (track.get("albumId").getAsLong() == id) {
                    tracks.delete(track.get("id").getAsLong());
                }
            }
            return BackendServer.ok(new JsonObject());
        });

        s.route("GET", API + "app/album/albumshareid", req -> {
            JsonObject album = albums.get(req.intQuery("albumId", -1));
            if (album == null) {
                return BackendServer.fail(404, "专辑不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("albumName", str(album, "albumName"));
            data.addProperty("albumCover", str(album, "cover"));
            JsonObject owner = owner(s, album);
            data.addProperty("anchorName", owner == null ? "" : str(owner, "nickname"));
            data.addProperty("anchorDesc", str(album, "richText"));
            data.addProperty("shareAlbumUrl", "https://h5app.example/share/album?albumId=" + album.get("id").getAsLong());
            return BackendServer.ok(data);
        });

        BackendServer.Handler publish = req -> {
            JsonObject body = req.json();
            JsonObject album = body.has("albumId") ? albums.get(body.get("albumId").getAsLong()) : null;
            if (album == null) {
                return BackendServer.fail(404, "专辑不存在");
            }
            if (str(body, "mediaUrl").isEmpty() || str(body, "trackName").isEmpty()) {
                return BackendServer.fail(400, "缺少音频或标题");
            }
            long now = System.currentTimeMillis();
            int sequence = album.get("trackCount").getAsInt() + 1;
            body.addProperty("sequence", sequence);
            body.addProperty("status", 11);
            body.addProperty("albumName", str(album, "albumName"));
            body.addProperty("cover", str(album, "cover"));
            body.addProperty("createTimeMil", now);
            body.addProperty("updateTimeMil", now);
            body.addProperty("releaseTimeMil", now);
            JsonObject canOp = new JsonObject();
            canOp.addProperty("canUpdate", true);
            canOp.addProperty("canDelete", true);
            body.add("canOp", canOp);
            JsonObject track = tracks.insert(body);
            track.addProperty("trackId", track.get("id").getAsLong());
            tracks.update(track.get("id").getAsLong(), track);
            JsonObject fields = new JsonObject();
            fields.addProperty("trackCount", sequence);
            fields.addProperty("status", 2);
            fields.addProperty("updateTimeMil", now);
            albums.update(album.get("id").getAsLong(), fields);
            track.addProperty("canCopyright", str(album, "contractId").isEmpty());
            return BackendServer.ok(track);
        };
        s.route("POST", API + "track/publish", publish);
        s.route("POST", API + "track/submit", publish);

        BackendServer.Handler rename = req -> {
            JsonObject body = req.json();
            long id = body.has("trackId") ? body.get("trackId").getAsLong() : body.has("id") ? body.get("id").getAsLong() : -1;
            JsonObject track = tracks.get(id);
            if (track == null) {
                return BackendServer.fail(404, "节目不存在");
            }
            if (track.has("editTrackStatus")
                    && track.getAsJsonObject("editTrackStatus").get("trackNameEditStatus").getAsInt() == 1) {
                return BackendServer.fail(403, "标题不可修改");
            }
            JsonObject fields = new JsonObject();
            for (String key : new String[]{"trackName", "richText", "mediaUrl"}) {
                if (!str(body, key).isEmpty()) {
                    fields.addProperty(key, str(body, key));
                }
            }
            fields.addProperty("updateTimeMil", System.currentTimeMillis());
            return BackendServer.ok(tracks.update(id, fields));
        };
        s.route("POST", API + "track/update", rename);
        s.route("POST", API + "track/info", rename);
        s.route("POST", "/api/v1/product/task/track/update", rename);

        s.route("GET", API + "track/detail", req -> {
            JsonObject track = tracks.get(req.intQuery("trackId", -1));
            return track == null ? BackendServer.fail(404, "节目不存在") : BackendServer.ok(track);
        });

        s.route("GET", API + "track/list", req -> {
            long albumId = req.intQuery("albumId", -1);
            String status = req.query("status");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject track : tracks.list()) {
                if (track.get("albumId").getAsLong() == albumId
                        && (status == null || status.equals(str(track, "status")))) {
                    list.add(track);
                }
            }
            Comparator<JsonObject> bySequence = Comparator.comparingInt(t -> t.get("sequence").getAsInt());
            list.sort(req.intQuery("sort", 1) == 3 ? bySequence.reversed() : bySequence);
            return BackendServer.ok(BackendServer.page(list, req.intQuery("pn", 1), req.intQuery("rn", 50)));
        });

        s.route("DELETE", API + "track/delete/*", req -> {
            long id = parseId(req.rest());
            JsonObject track = tracks.get(id);
            if (track == null) {
                return BackendServer.fail(404, "节目不存在");
            }
            tracks.delete(id);
            long albumId = track.get("albumId").getAsLong();
            JsonObject album = albums.get(albumId);
            if (album != null) {
                JsonObject fields = new JsonObject();
                fields.addProperty("trackCount", Math.max(0, album.get("trackCount").getAsInt() - 1));
                albums.update(albumId, fields);
            }
            return BackendServer.ok(new JsonObject());
        });

        registerContract(s, albums);
    }

    private static void registerContract(BackendServer s, BackendServer.Table albums) {
        BackendServer.Table reads = s.table("contractReads");
        s.route("POST", CONTRACT + "signCheck", req -> BackendServer.ok(new JsonObject()));
        s.route("POST", CONTRACT + "markRead", req -> BackendServer.ok(reads.insert(req.json())));
        s.route("POST", CONTRACT + "stay", req -> BackendServer.ok(reads.insert(req.json())));
        s.route("GET", CONTRACT + "detail", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("faceCertificationUrl", "https://h5app.example/face?contractId=" + req.query("contractId"));
            data.addProperty("callbackUrl", "https://h5app.example/face/done");
            data.addProperty("faceOrderNo", "F" + req.query("contractId"));
            data.addProperty("type", 1);
            data.addProperty("canCreateCopyright", true);
            return BackendServer.ok(data);
        });
        s.route("GET", CONTRACT + "seal", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("sealUserId", "seal1");
            data.addProperty("sealImage", Base64.getEncoder().encodeToString(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
            return BackendServer.ok(data);
        });
        s.route("GET", CONTRACT + "download", req -> {
            String id = req.query("contractId");
            if ("1".equals(req.query("mode"))) {
                return BackendServer.ok(Base64.getEncoder().encodeToString(pdf(id)));
            }
            JsonObject data = new JsonObject();
            data.addProperty("contractUrl", "https://mp.studio.example" + CONTRACT + "file?contractId=" + id);
            return BackendServer.ok(data);
        });
        s.route("GET", CONTRACT + "file", req -> BackendServer.raw(200, "application/pdf", pdf(req.query("contractId"))));
        s.route("POST", CONTRACT + "sign", req -> {
            JsonObject body = req.json();
            long albumId = body.has("albumId") ? body.get("albumId").getAsLong() : -1;
            JsonObject album = albums.get(albumId);
            if (album == null) {
                return BackendServer.fail(404, "专辑不存在");
            }
            // a signed album may not be signed again
            JsonObject fields = new JsonObject();
            fields.addProperty("contractId", "C" + albumId);
            JsonObject canOp = album.has("canOp") ? album.getAsJsonObject("canOp") : new JsonObject();
            canOp.addProperty("canCreateCopyright", false);
            fields.add("canOp", canOp);
            return BackendServer.ok(albums.update(albumId, fields));
        });
    }

    /** The account that created the album; null when it was created without a session. */
    private static JsonObject owner(BackendServer s, JsonObject album) {
        return album.has("uid") ? s.table("accounts").get(album.get("uid").getAsLong()) : null;
    }

    private static BackendServer.Reply updateAlbum(BackendServer.Table albums, JsonObject body) {
        long id = body.has("albumId") ? body.get("albumId").getAsLong() : -1;
        if (body.has("albumName") && str(body, "albumName").isEmpty()) {
            return BackendServer.fail(400, "请填写专辑名称");
        }
        body.remove("albumId");
        body.addProperty("updateTimeMil", System.currentTimeMillis());
        JsonObject row = albums.update(id, body);
        return row == null ? BackendServer.fail(404, "专辑不存在") : BackendServer.ok(row);
    }

    private static JsonObject classify(long id, long parentId, String name) {
        JsonObject node = new JsonObject();
        node.addProperty("enumId", id);
        node.addProperty("parentEnumId", parentId);
        node.addProperty("enumName", name);
        return node;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long parseId(String rest) {
        try {
            return Long.parseLong(rest.contains("?") ? rest.substring(0, rest.indexOf('?')) : rest);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A three-page A4 PDF naming the contract. */
    private static byte[] pdf(String id) {
        String text = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R 5 0 R]/Count 3/MediaBox[0 0 595 842]>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R>>endobj\n4 0 obj<</Type/Page/Parent 2 0 R>>endobj\n"
                + "5 0 obj<</Type/Page/Parent 2 0 R>>endobj\n"
                + "trailer<</Root 1 0 R>>\n% contract " + id + "\n%%EOF\n";
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
