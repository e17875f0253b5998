package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Message-centre endpoints of the backend stand-in: messages of channel 1 (official) and 2
 * (system), unread first; lists paged by the last id; mark read; unread counts. An empty table is
 * filled with a few messages of each channel. Unread rows carry a badge.
 */
public final class MsgEndpoints {
    private MsgEndpoints() {
    }

    public static void register(BackendServer s) {
        s.route("GET", "/api/v1/msg/unread", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("system", unread(s, 2));
            data.addProperty("official", unread(s, 1));
            return BackendServer.ok(data);
        });
        s.route("GET", "/api/v1/msg/list", req -> {
            int channel = req.intQuery("channel", 0);
            int readState = req.intQuery("readState", 1);
            long lastId = req.intQuery("lastId", Integer.MAX_VALUE);
            int size = req.intQuery("size", 5);
            if (channel != 1 && channel != 2) {
                return BackendServer.fail(400, "channel 无效");
            }
            List<JsonObject> all = messages(s);
            JsonArray list = new JsonArray();
            for (int i = all.size() - 1; i >= 0 && list.size() < size; i--) {
                JsonObject m = all.get(i);
                boolean unread = m.get("readStatus").getAsInt() != 0;
                if (m.get("channel").getAsInt() == channel && unread == (readState == 1)
                        && m.get("id").getAsLong() < lastId) {
                    JsonObject row = m.deepCopy();
                    row.addProperty("badgeNum", unread ? "1" : "");
                    list.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return BackendServer.ok(data);
        });
        s.route("GET", "/api/v1/msg/push/check", req -> {
            String type = req.query("type");
            messages(s);
            JsonObject item = s.table("messages").get(req.intQuery("id", -1));
            if (!"album".equals(type) || item == null) {
                return BackendServer.fail(404, "内容不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("title", "确认内容");
            data.addProperty("subtitle", item.get("title").getAsString());
            data.addProperty("message", item.get("content").getAsString());
            data.addProperty("confirmText", "我知道了");
            data.addProperty("cancelText", "稍后");
            data.addProperty("hint", item.get("sender").getAsString());
            JsonArray avatars = new JsonArray();
            avatars.add("https://cdn.example/avatar/1.png");
            avatars.add("https://cdn.example/avatar/2.png");
            data.add("avatarUrls", avatars);
            return BackendServer.ok(data);
        });
        s.route("POST", "/api/v1/msg/read", req -> {
            int channel = req.intQuery("channel", 0);
            JsonArray ids = req.json().getAsJsonArray("ids");
            if (ids == null || ids.size() == 0) {
                return BackendServer.fail(400, "ids 为空");
            }
            int marked = 0;
            for (JsonElement id : ids) {
                JsonObject m = s.table("messages").get(id.getAsLong());
                if (m != null && m.get("channel").getAsInt() == channel) {
                    JsonObject read = new JsonObject();
                    read.addProperty("readStatus", 0);
                    s.table("messages").update(id.getAsLong(), read);
                    marked++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("marked", marked);
            return BackendServer.ok(data);
        });
    }

    static long unread(BackendServer s, int channel) {
        long n = 0;
        for (JsonObject m : messages(s)) {
            if (m.get("channel").getAsInt() == channel && m.get("readStatus").getAsInt() != 0) {
                n++;
            }
        }
        return n;
    }

    static synchronized List<JsonObject> messages(BackendServer s) {
        BackendServer.Table table = s.table("messages");
        if (table.list().isEmpty()) {
            String[] system = {"专辑《夜读》审核通过", "节目《第一章》已发布", "收益已到账", "实名认证已通过", "任务《晨读》已开始", "专辑《夜读》已下架"};
            for (int i = 0; i < system.length; i++) {
                table.insert(message(2, system[i], i < 2 ? 0 : 1));
            }
            String[] official = {"创作者大会报名开启", "新版本功能介绍", "平台规范更新"};
            for (int i = 0; i < official.length; i++) {
                table.insert(message(1, official[i], i == 0 ? 0 : 1));
            }
        }
        return new ArrayList<>(table.list());
    }

    static JsonObject message(int channel, String content, int readStatus) {
        JsonObject m = new JsonObject();
        m.addProperty("channel", channel);
        m.addProperty("itemType", channel == 1 ? 2 : 1);
        m.addProperty("title", channel == 1 ? "官方消息" : "系统消息");
        m.addProperty("content", content);
        m.addProperty("remindType", content);
        m.addProperty("sender", channel == 1 ? "平台运营" : "系统通知");
        m.addProperty("imageUrl", "");
        m.addProperty("createTime", "2026-12-01 10:00");
        m.addProperty("readStatus", readStatus);
        m.addProperty("scheme", "tmpodcast://open/msg/list");
        return m;
    }
}
