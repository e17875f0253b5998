/* Part of the backend stand-in: the task hall (task books and newbie books), auditions, the user's
 * task records, task albums, materials and the publish calendar (mp.studio.example/api/v1/bookstore,
 * /api/v1/product/task). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Tasks are the catalogue (type 1 task books, type 0 newbie books). The user's claim of a task is a
 * record (status 100 waiting to sign once an album and contract exist, -100 given up; finishStatus
 * 1 may apply for finish, 0 under review); auditions are kept per task. Open tasks are taskStatus
 * 1002. A user may hold at most MAX_CLAIMS records at once (code -2007 beyond).
 */
public final class TaskEndpoints {
    private static final String STORE = "/api/v1/bookstore/";
    private static final String TASK = "/api/v1/product/task/";
    static final int MAX_CLAIMS = 3;

    public static void register(BackendServer s) {
        BackendServer.Table tasks = s.table("tasks");
        BackendServer.Table records = s.table("taskRecords");
        BackendServer.Table tries = s.table("taskTries");
        BackendServer.Table albums = s.table("albums");
        registerMaterials(s, tasks, s.table("tracks"), records);

        s.route("POST", STORE + "task/list", req -> BackendServer.ok(BackendServer.page(
                ofType(seeded(tasks), 1), req.intQuery("pn", 1), req.intQuery("rn", 20))));
        s.route("POST", STORE + "newbie/list", req -> BackendServer.ok(BackendServer.page(
                ofType(seeded(tasks), 0), req.intQuery("pn", 1), req.intQuery("rn", 20))));
        BackendServer.Handler detail = req -> {
            JsonObject task = task(tasks, longQuery(req, "taskId"));
            if (task == null) {
                return BackendServer.fail(404, "任务不存在");
            }
            JsonObject data = task.deepCopy();
            JsonObject record = recordOf(records, task.get("id").getAsLong());
            // Without a record: a newbie book may be claimed (100), a task book waits for an audition (-200).
            int unclaimed = task.get("taskType").getAsInt() == 0 ? 100 : -200;
            data.addProperty("taskUserStatus", record == null ? unclaimed : record.get("status").getAsInt());
            data.addProperty("albumId", record == null ? 0 : record.get("albumId").getAsLong());
            data.addProperty("contractId", record == null ? "" : record.get("contractId").getAsString());
            return BackendServer.ok(data);
        };
        s.route("GET", STORE + "task/detail", detail);
        s.route("GET", STORE + "newbie/detail", detail);
        s.route("GET", TASK + "sample", req -> BackendServer.raw(200, "audio/mpeg", sample(longQuery(req, "taskId"))));

        s.route("GET", TASK + "tryRecords", req -> {
            long taskId = longQuery(req, "taskId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : tries.list()) {
                if (t.get("taskId").getAsLong() == taskId) {
                    list.add(t);
                }
            }
            return BackendServer.ok(BackendServer.page(list, req.intQuery("pn", 1), req.intQuery("rn", 20)));
        });
        s.route("POST", TASK + "try", req -> {
            JsonObject body = req.json();
            long taskId = body.has("taskId") ? body.get("taskId").getAsLong() : 0;
            if (task(tasks, taskId) == null || !body.has("tryAudio") || body.get("tryAudio").getAsString().isEmpty()) {
                return BackendServer.fail(400, "试音信息不完整");
            }
            JsonObject row = new JsonObject();
            row.addProperty("taskId", taskId);
            row.addProperty("userId", 1);
            row.addProperty("userName", "我");
            row.addProperty("userHead", "");
            row.addProperty("tryAudio", body.get("tryAudio").getAsString());
            row.addProperty("duration", body.has("duration") ? body.get("duration").getAsLong() : 0);
            row.addProperty("antiStatus", 0);
            row.addProperty("uploadTime", java.time.LocalDate.now().toString());
            JsonObject saved = body.has("id") && tries.get(body.get("id").getAsLong()) != null
                    ? tries.update(body.get("id").getAsLong(), row) : tries.insert(row);
            JsonObject data = new JsonObject();
            data.addProperty("id", saved.get("id").getAsLong());
            data.addProperty("taskId", taskId);
            data.addProperty("tryAudio", saved.get("tryAudio").getAsString());
            data.addProperty("duration", saved.get("duration").getAsLong());
            return BackendServer.ok(data);
        });
        s.route("GET", TASK + "tryResult", req -> {
            JsonObject task = task(tasks, longQuery(req, "taskId"));
            if (task == null) {
                return BackendServer.fail(404, "任务不存在");
            }
            JsonObject detailDto = new JsonObject();
            detailDto.addProperty("taskPic", task.get("taskCover").getAsString());
            detailDto.addProperty("taskName", task.get("taskName").getAsString());
            detailDto.add("categoryNames", task.get("categoryNames"));
            detailDto.add("tag", task.get("tag"));
            detailDto.addProperty("tryCnt", task.get("joinUserCount").getAsInt());
            detailDto.addProperty("beginTime", task.get("beginTime").getAsString());
            detailDto.addProperty("endTime", task.get("endTime").getAsString());
            detailDto.addProperty("divisionTypeName", task.get("divisionTypeName").getAsString());
            detailDto.addProperty("division", task.get("division").getAsInt());
            detailDto.addProperty("signTime", task.get("endTime").getAsString());
            JsonArray users = new JsonArray();
            for (JsonObject t : tries.list()) {
                if (t.get("taskId").getAsLong() == task.get("id").getAsLong()) {
                    users.add(t);
                }
            }
            JsonObject data = new JsonObject();
            data.add("taskDetail", detailDto);
            data.add("selectUsers", users);
            return BackendServer.ok(data);
        });

        s.route("POST", TASK + "createAlbum", req -> {
            long taskId = longQuery(req, "taskId");
            JsonObject task = task(tasks, taskId);
            if (task == null) {
                return BackendServer.fail(404, "任务不存在");
            }
            JsonObject record = recordOf(records, taskId);
            if (record == null) {
                if (active(records) >= MAX_CLAIMS) {
                    return BackendServer.fail(-2007, "领取任务数已达上限");
                }
                JsonObject album = new JsonObject();
                album.addProperty("albumName", task.get("taskName").getAsString());
                album.addProperty("albumPic", task.get("taskCover").getAsString());
                album.addProperty("status", 10);
                album.addProperty("trackCount", 0);
                album.addProperty("taskId", taskId);
                album.addProperty("createTimeMil", System.currentTimeMillis());
                album.addProperty("updateTimeMil", System.currentTimeMillis());
                album = albums.insert(album);
                JsonObject contract = new JsonObject();
                contract.addProperty("albumId", album.get("id").getAsLong());
                contract.addProperty("contractId", "C" + album.get("id").getAsLong());
                albums.update(album.get("id").getAsLong(), contract);
                JsonObject row = new JsonObject();
                row.addProperty("taskId", taskId);
                row.addProperty("albumId", album.get("id").getAsLong());
                row.addProperty("contractId", "C" + album.get("id").getAsLong());
                row.addProperty("albumName", task.get("taskName").getAsString());
                row.addProperty("albumPic", task.get("taskCover").getAsString());
                row.addProperty("status", 100);
                row.addProperty("statusName", "待签约");
                row.addProperty("statusDesc", "");
                row.addProperty("finishStatus", 1);
                row.addProperty("passedTrackSize", 0);
                row.addProperty("taskType", task.get("taskType").getAsInt());
                record = records.insert(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("albumId", record.get("albumId").getAsLong());
            data.addProperty("contractId", record.get("contractId").getAsString());
            return BackendServer.ok(data);
        });
        s.route("GET", TASK + "userRecord/*", req -> {
            String rest = req.rest();
            if (rest.startsWith("detail/")) {
                JsonObject record = recordOf(records, Long.parseLong(rest.substring("detail/".length())));
                if (record == null) {
                    return BackendServer.fail(404, "没有领取该任务");
                }
                JsonObject task = tasks.get(record.get("taskId").getAsLong());
                JsonObject data = record.deepCopy();
                JsonObject ext = new JsonObject();
                ext.addProperty("divisionTypeName", task.get("divisionTypeName").getAsString());
                ext.addProperty("division", task.get("division").getAsInt());
                ext.addProperty("predictionTotalSize", task.get("predictionTotalSize").getAsLong());
                data.add("taskExtInfo", ext);
                return BackendServer.ok(data);
            }
            boolean history = rest.equals("history");
            int status = req.intQuery("status", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : records.list()) {
                int st = r.get("status").getAsInt();
                boolean ended = st == -100 || st == 999;
                if (history ? (status == 0 ? ended : st == status) : !ended) {
                    JsonObject row = r.deepCopy();
                    row.addProperty("uiType", history ? 2 : 1);
                    JsonObject task = tasks.get(r.get("taskId").getAsLong());
                    JsonObject ext = new JsonObject();
                    ext.addProperty("divisionTypeName", task.get("divisionTypeName").getAsString());
                    ext.addProperty("division", task.get("division").getAsInt());
                    row.add("taskExtInfo", ext);
                    list.add(row);
                }
            }
            JsonObject page = BackendServer.page(list, req.intQuery("pn", 1), req.intQuery("rn", 20));
            page.addProperty("isLastPage", !page.get("hasMore").getAsBoolean());
            return BackendServer.ok(page);
        });
        s.route("POST", TASK + "requestFinish", req -> {
            JsonObject record = recordOf(records, longQuery(req, "taskId"));
            if (record == null) {
                return BackendServer.fail(404, "没有领取该任务");
            }
            JsonObject fields = new JsonObject();
            fields.addProperty("finishStatus", 0);
            records.update(record.get("id").getAsLong(), fields);
            return BackendServer.ok(new JsonObject());
        });
        s.route("POST", TASK + "giveUpTask", req -> {
            JsonObject record = recordOf(records, longQuery(req, "taskId"));
            if (record == null) {
                return BackendServer.fail(404, "没有领取该任务");
            }
            JsonObject fields = new JsonObject();
            fields.addProperty("status", -100);
            fields.addProperty("statusName", "已放弃");
            records.update(record.get("id").getAsLong(), fields);
            return BackendServer.ok(new JsonObject());
        });
    }

    /** Materials of the task: one package per volume, each split into parts served as text. */
    static void registerMaterials(BackendServer s, BackendServer.Table tasks, BackendServer.Table tracks, BackendServer.Table records) {
        s.route("GET", TASK + "contentFiles", req -> {
            JsonObject task = task(tasks, longQuery(req, "taskId"));
            if (task == null) {
                return BackendServer.fail(404, "任务不存在");
            }
            long id = task.get("id").getAsLong();
            List<JsonObject> list = new ArrayList<>();
            for (int volume = 1; volume <= 2; volume++) {
                JsonObject item = new JsonObject();
                item.addProperty("name", task.get("taskName").getAsString() + "-" + volume);
                item.addProperty("time", "2026-12-0" + volume);
                item.addProperty("needProgramSize", 50);
                item.addProperty("episodePic", task.get("taskCover").getAsString());
                JsonArray files = new JsonArray();
                for (int part = 0; part < 2; part++) {
                    JsonObject file = new JsonObject();
                    file.addProperty("url", "https://mp.studio.example" + TASK + "materialFile/" + id + "-" + volume + "-" + part + ".txt");
                    files.add(file);
                }
                item.add("files", files);
                list.add(item);
            }
            JsonObject page = BackendServer.page(list, req.intQuery("pn", 1), req.intQuery("rn", 10));
            page.add("hasNextPage", page.get("hasMore"));
            return BackendServer.ok(page);
        });
        s.route("GET", TASK + "materialFile/*", req -> BackendServer.raw(200, "text/plain; charset=utf-8",
                ("[" + req.rest() + "] 第" + req.rest().replace(".txt", "") + "部分正文\n").getBytes(StandardCharsets.UTF_8)));
        s.route("GET", TASK + "upgradeLog", req -> {
            JsonObject record = recordOf(records, longQuery(req, "taskId"));
            List<JsonObject> days = new ArrayList<>();
            if (record != null && req.intQuery("type", 1) == 1) {
                java.util.Map<String, JsonArray> byDay = new java.util.TreeMap<>();
                for (JsonObject t : tracks.list()) {
                    if (t.has("albumId") && t.get("albumId").getAsLong() == record.get("albumId").getAsLong() && t.has("releaseTimeMil")) {
                        java.time.LocalDate day = java.time.Instant.ofEpochMilli(t.get("releaseTimeMil").getAsLong())
                                .atZone(java.time.ZoneId.systemDefault()).toLocalDate();
                        byDay.computeIfAbsent(day.toString(), k -> new JsonArray()).add(t.has("sequence") ? t.get("sequence").getAsInt() : byDay.size() + 1);
                    }
                }
                for (java.util.Map.Entry<String, JsonArray> e : byDay.entrySet()) {
                    JsonObject day = new JsonObject();
                    day.addProperty("day", e.getKey().substring(5));
                    day.addProperty("week", java.time.LocalDate.parse(e.getKey()).getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.CHINA));
                    day.add("content", e.getValue());
                    days.add(day);
                }
            }
            return BackendServer.ok(BackendServer.page(days, req.intQuery("pn", 1), req.intQuery("rn", 20)));
        });
    }

    static long longQuery(BackendServer.Request req, String name) {
        try {
            return Long.parseLong(req.query(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static List<JsonObject> ofType(List<JsonObject> all, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : all) {
            if (t.get("taskType").getAsInt() == type) {
                list.add(t);
            }
        }
        return list;
    }

    /** The user's record of the task that is not given up, or null. */
    static JsonObject recordOf(BackendServer.Table records, long taskId) {
        for (JsonObject r : records.list()) {
            if (r.get("taskId").getAsLong() == taskId && r.get("status").getAsInt() != -100) {
                return r;
            }
        }
        return null;
    }

    static int active(BackendServer.Table records) {
        int n = 0;
        for (JsonObject r : records.list()) {
            if (r.get("status").getAsInt() != -100 && r.get("status").getAsInt() != 999) {
                n++;
            }
        }
        return n;
    }

    static JsonObject task(BackendServer.Table tasks, long id) {
        seeded(tasks);
        return tasks.get(id);
    }

    /** The catalogue: filled with the published tasks the first time it is read after a reset. */
    static synchronized List<JsonObject> seeded(BackendServer.Table tasks) {
        if (tasks.list().isEmpty()) {
            String[][] rows = {
                    {"1", "长夜书：悬疑长篇演播", "悬疑", "分成", "50"},
                    {"1", "城南旧事（全本）", "文学", "分成", "40"},
                    {"1", "星际拓荒者", "科幻", "买断", "30"},
                    {"0", "新手试读：童话故事", "童话", "分成", "60"},
                    {"0", "新手试读：散文精选", "散文", "分成", "60"},
            };
            for (String[] r : rows) {
                JsonObject t = new JsonObject();
                t.addProperty("taskType", Integer.parseInt(r[0]));
                t.addProperty("taskName", r[1]);
                t.addProperty("taskCover", "https://img.studio.example/task/" + r[1].hashCode() + ".png");
                t.addProperty("divisionTypeName", r[3]);
                t.addProperty("division", Integer.parseInt(r[4]));
                t.addProperty("beginTime", "2026-12-01 00:00:00");
                t.addProperty("endTime", "2027-01-31 00:00:00");
                t.addProperty("joinUserCount", 0);
                t.addProperty("taskStatus", 1002);
                t.addProperty("soundTestStatus", -200);
                t.addProperty("predictionTotalSize", 100);
                JsonArray tag = new JsonArray();
                tag.add(r[2]);
                t.add("tag", tag);
                JsonArray categories = new JsonArray();
                categories.add(r[2]);
                t.add("categoryNames", categories);
                t.addProperty("bookIntro", r[1] + "：作品简介");
                t = tasks.insert(t);
                long id = t.get("id").getAsLong();
                JsonObject fields = new JsonObject();
                fields.addProperty("taskId", id);
                fields.addProperty("tryAudioFileUrl", "https://mp.studio.example" + TASK + "sample?taskId=" + id);
                fields.addProperty("tryAudioFileMd5", md5(sample(id)));
                tasks.update(id, fields);
            }
        }
        return tasks.list();
    }

    /** The audition sample text of a task (what the reader records). */
    static byte[] sample(long taskId) {
        return ("task " + taskId + " sample: 第一章 试音片段").getBytes(StandardCharsets.UTF_8);
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
