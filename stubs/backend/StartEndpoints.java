/* Part of the backend stand-in: the agreement texts the consent dialog shows (docs.example). */
package backend;

import com.google.gson.JsonObject;

/**
 * GET /api/v1/agreement/content?type=server|secret gives {"data":{"<type>":{"content":"<html>"}}};
 * PUT with {"content":"..."} replaces a text (another type gets 404) and raises the agreement
 * version, which the platform configuration reports as "protocol_version" (1 at first).
 */
public final class StartEndpoints {
    private StartEndpoints() {
    }

    /** 1, raised by each edit of an agreement text. */
    public static String protocolVersion(BackendServer s) {
        return String.valueOf(1 + s.table("agreement_edits").list().size());
    }

    public static void register(BackendServer s) {
        BackendServer.Table docs = s.table("agreements");
        s.route("GET", "/api/v1/agreement/content", req -> {
            JsonObject doc = find(docs, req.query("type"));
            if (doc == null) {
                return BackendServer.fail(404, "no such agreement");
            }
            JsonObject content = new JsonObject();
            content.addProperty("content", doc.get("content").getAsString());
            JsonObject data = new JsonObject();
            data.add(doc.get("type").getAsString(), content);
            return BackendServer.ok(data);
        });
        s.route("PUT", "/api/v1/agreement/content", req -> {
            JsonObject doc = find(docs, req.query("type"));
            String text = req.json().has("content") ? req.json().get("content").getAsString() : "";
            if (doc == null || text.isEmpty()) {
                return BackendServer.fail(doc == null ? 404 : 400, doc == null ? "no such agreement" : "empty content");
            }
            JsonObject fields = new JsonObject();
            fields.addProperty("content", text);
            docs.update(doc.get("id").getAsLong(), fields);
            s.table("agreement_edits").insert(fields);
            return BackendServer.ok(null);
        });
    }

    private static JsonObject find(BackendServer.Table docs, String type) {
        if (docs.list().isEmpty()) {
            docs.insert(doc("server", "<b>用户服务协议</b>\n使用本应用即表示你同意本协议。"));
            docs.insert(doc("secret", "<b>隐私政策</b>\n我们只收集提供服务所需的信息。"));
        }
        for (JsonObject doc : docs.list()) {
            if (doc.get("type").getAsString().equals(type)) {
                return doc;
            }
        }
        return null;
    }

    private static JsonObject doc(String type, String content) {
        JsonObject doc = new JsonObject();
        doc.addProperty("type", type);
        doc.addProperty("content", content);
        return doc;
    }
}
