package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Upload endpoints of the backend stand-in: the COS upload credential, the COS object store that
 * the COS stand-in PUTs to (checked against the issued session tokens) and serves, and the QNU
 * upload server (pre-upload, post-upload, stored files); the app upgrade check and its package; the
 * platform configuration (external app packages and album link templates, status texts).
 */
public final class ToolsEndpoints {
    static final String BUCKET = "brirotra-1250000000";
    static final String REGION = "ap-guangzhou";
    static final String[] BIZ_IDS = {"audio", "image", "playlet", "text", "proof"};
    /** Stored bytes by path below /cos/ or /files/. */
    static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();

    private ToolsEndpoints() {
    }

    public static void register(BackendServer s) {
        s.route("GET", "/api/v1/config/upload/credential", req -> {
            String uid = req.header("X-Auth-Uid");
            String ticket = req.header("X-Auth-Ticket");
            if (uid == null || uid.isEmpty() || ticket == null || ticket.isEmpty()) {
                return BackendServer.fail(401, "未登录");
            }
            String bizId = req.query("bizId");
            if (!java.util.Arrays.asList(BIZ_IDS).contains(bizId)) {
                return BackendServer.fail(400, "bizId 无效");
            }
            long expired = System.currentTimeMillis() / 1000 + 1800;
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString());
            token.addProperty("expiredTime", expired);
            token.addProperty("path", bizId + "/" + uid);
            s.table("cos_tokens").insert(token);
            JsonObject ticketJson = new JsonObject();
            ticketJson.addProperty("tmpSecretId", "AKID" + uid);
            ticketJson.addProperty("tmpSecretKey", UUID.randomUUID().toString());
            ticketJson.addProperty("sessionToken", token.get("token").getAsString());
            ticketJson.addProperty("expiredTime", expired);
            JsonObject data = new JsonObject();
            data.addProperty("bucketId", BUCKET);
            data.addProperty("region", REGION);
            data.addProperty("path", bizId + "/" + uid);
            data.addProperty("domain", "https://cos.example/cos/" + BUCKET);
            data.add("ticket", ticketJson);
            return BackendServer.ok(data);
        });
        s.route("PUT", "/cos/*", req -> {
            String token = req.header("x-cos-security-token");
            JsonObject issued = null;
            for (JsonObject t : s.table("cos_tokens").list()) {
                if (t.get("token").getAsString().equals(token)) {
                    issued = t;
                }
            }
            // An unknown or expired session token gives 403 with the plain-text body ExpiredToken,
            // and only the token and key prefix are checked. Real COS sends its error codes in an
            // XML body and also checks the request signature made with the temporary secret key,
            // which this stub never stores or reads.
            if (issued == null || issued.get("expiredTime").getAsLong() < System.currentTimeMillis() / 1000) {
                return BackendServer.raw(403, "text/plain", "ExpiredToken".getBytes(StandardCharsets.UTF_8));
            }
            String key = req.rest();
            if (!key.startsWith(BUCKET + "/" + issued.get("path").getAsString() + "/")) {
                return BackendServer.raw(403, "text/plain", "AccessDenied".getBytes(StandardCharsets.UTF_8));
            }
            OBJECTS.put("cos/" + key, req.body());
            return BackendServer.raw(200, "text/plain", new byte[0]);
        });
        s.route("GET", "/cos/*", req -> serve("cos/" + req.rest()));
        s.route("POST", "/qnu/preupload", req -> preUpload(s, req));
        s.route("POST", "/inloop-test/api/kg/qnu/server/preupload", req -> preUpload(s, req));
        s.route("POST", "/qnu/postupload", req -> postUpload(s, req));
        s.route("POST", "/inloop-test/api/kg/qnu/server/postupload", req -> postUpload(s, req));
        s.route("GET", "/files/*", req -> serve("files/" + req.rest()));
        s.route("GET", "/api/v1/config/platform", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("qq_package", "com.tencent.mobileqq");
            data.addProperty("qq_scheme", "mqqapi://music/album?id=${albumId}&name=${albumName}");
            data.addProperty("syrinor_package", "com.syrinor.music");
            data.addProperty("syrinor_scheme", "syrinor://album/${albumId}?name=${albumName}");
            data.addProperty("name_1", "审核中");
            data.addProperty("color_1", "#FFFF9900");
            data.addProperty("name_2", "已发布");
            data.addProperty("color_2", "#FF33AA55");
            data.addProperty("protocol_version", StartEndpoints.protocolVersion(s));
            return BackendServer.ok(data);
        });
        s.route("GET", "/api/v1/app/upgrade", req -> {
            String version = req.query("version");
            if (version == null || version.isEmpty()) {
                return BackendServer.fail(400, "version 为空");
            }
            JsonObject data = new JsonObject();
            boolean upgrade = compareVersions(version, LATEST_VERSION) < 0;
            data.addProperty("upgrade", upgrade);
            if (upgrade) {
                String key = "files/apk/brirotra-" + LATEST_VERSION + ".apk";
                OBJECTS.putIfAbsent(key, ("APK " + LATEST_VERSION).getBytes(StandardCharsets.UTF_8));
                data.addProperty("force", compareVersions(version, MIN_VERSION) < 0);
                data.addProperty("newVersion", LATEST_VERSION);
                data.addProperty("title", "发现新版本 " + LATEST_VERSION);
                data.addProperty("tip", "修复已知问题，提升稳定性");
                data.addProperty("cancelTip", "以后再说");
                data.addProperty("confirmTip", "立即升级");
                data.addProperty("downUrl", "https://upload.example/" + key);
            }
            return BackendServer.ok(data);
        });
    }

    static final String LATEST_VERSION = "1.1.0";
    static final String MIN_VERSION = "0.9.0";

    /** Dotted versions compared part by part as numbers ("1.0.0" < "1.1.0"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static BackendServer.Reply serve(String key) {
        byte[] data = OBJECTS.get(key);
        return data == null ? BackendServer.raw(404, "text/plain", new byte[0])
                : BackendServer.raw(200, "application/octet-stream", data);
    }

    static BackendServer.Reply preUpload(BackendServer s, BackendServer.Request req) {
        JsonObject meta = req.json();
        if (!meta.has("token") || meta.get("token").getAsString().isEmpty()) {
            return BackendServer.fail(401, "上传凭证无效");
        }
        if (!meta.has("size") || meta.get("size").getAsLong() <= 0) {
            return BackendServer.fail(400, "文件为空");
        }
        JsonObject row = s.table("qnu_uploads").insert(meta);
        JsonObject data = new JsonObject();
        data.addProperty("uploadId", row.get("id").getAsLong());
        return BackendServer.ok(data);
    }

    static BackendServer.Reply postUpload(BackendServer s, BackendServer.Request req) {
        JsonObject row = s.table("qnu_uploads").get(req.intQuery("uploadId", -1));
        if (row == null) {
            return BackendServer.fail(404, "上传任务不存在");
        }
        if (row.get("size").getAsLong() != req.body().length) {
            return BackendServer.fail(400, "文件长度不符");
        }
        String key = "files/" + row.get("id").getAsLong() + "/" + row.get("name").getAsString();
        OBJECTS.put(key, req.body());
        JsonObject data = new JsonObject();
        data.addProperty("path", "https://upload.example/" + key);
        return BackendServer.ok(data);
    }
}
