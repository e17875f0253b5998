/* Part of the backend stand-in: the offline Weex bundle service (h5app.example/weex/pack/). */
package backend;

import com.google.gson.JsonObject;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Bundles are published as zips holding md5.json (its jsVersion names the bundle). The config
 * tells a client on version X the latest version and where to get the bsdiff patch from X to it.
 */
public final class WeexEndpoints {
    private static final String PACK = "https://h5app.example/weex/pack/";

    public static void register(BackendServer s) {
        BackendServer.Table bundles = s.table("weexBundles");

        s.route("POST", "/weex/pack/publish", req -> {
            String version = jsVersion(req.body());
            if (version == null) {
                return BackendServer.fail(400, "zip without md5.json");
            }
            JsonObject row = new JsonObject();
            row.addProperty("jsVersion", version);
            row.addProperty("zip", Base64.getEncoder().encodeToString(req.body()));
            bundles.insert(row);
            JsonObject data = new JsonObject();
            data.addProperty("jsVersion", version);
            return BackendServer.ok(data);
        });

        s.route("GET", "/weex/pack/config", req -> {
            List<JsonObject> all = bundles.list();
            JsonObject root = new JsonObject();
            if (all.isEmpty()) {
                root.addProperty("resCode", 1);
                return BackendServer.json(200, root);
            }
            String latest = all.get(all.size() - 1).get("jsVersion").getAsString();
            String from = req.query("jsVersion");
            JsonObject data = new JsonObject();
            data.addProperty("jsVersion", latest);
            boolean known = find(all, from) != null;
            data.addProperty("path", known && !latest.equals(from) ? PACK + "diff?from=" + from + "&to=" + latest : "");
            root.addProperty("resCode", 0);
            root.add("data", data);
            return BackendServer.json(200, root);
        });

        s.route("GET", "/weex/pack/diff", req -> {
            List<JsonObject> all = bundles.list();
            JsonObject from = find(all, req.query("from"));
            JsonObject to = find(all, req.query("to"));
            if (from == null || to == null) {
                return BackendServer.raw(404, "text/plain", "no such version".getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream patch = new ByteArrayOutputStream();
            Diff.diff(zip(from), zip(to), patch);
            return BackendServer.raw(200, "application/octet-stream", patch.toByteArray());
        });
    }

    private static byte[] zip(JsonObject row) {
        return Base64.getDecoder().decode(row.get("zip").getAsString());
    }

    private static JsonObject find(List<JsonObject> all, String version) {
        for (JsonObject row : all) {
            if (row.get("jsVersion").getAsString().equals(version)) {
                return row;
            }
        }
        return null;
    }

    private static String jsVersion(byte[] zip) {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.getName().endsWith("md5.json")) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    JsonObject md5 = com.google.gson.JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
                    return md5.get("jsVersion").getAsString();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
