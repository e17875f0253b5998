package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Creator-centre endpoints of the backend stand-in (mp.creator.example, the mine pages): album
 * data, overview and income from the stored albums, the contract list (paged, from the albums'
 * signed contracts), other platforms, real-name certification with a face-verify order that is
 * polled for its result, the qualification record and its options, and the bank settlement
 * account with card lookup, bank and province lists.
 */
public final class MineEndpoints {
    private static final String USER = "/api/v1/user/";
    private static final String CERT = USER + "certification/";
    /** Issuer prefixes (first six digits) of the cards the lookup knows. */
    private static final String[][] BANKS = {
            {"622202", "ICBC", "中国工商银行"}, {"622848", "ABC", "中国农业银行"}, {"621700", "CCB", "中国建设银行"},
            {"621661", "BOC", "中国银行"}, {"622588", "CMB", "招商银行"},
    };

    private MineEndpoints() {
    }

    public static void register(BackendServer s) {
        BackendServer.Table albums = s.table("albums");
        BackendServer.Table certs = s.table("mineCert");
        BackendServer.Table faceOrders = s.table("mineFaceOrders");
        BackendServer.Table aptitudes = s.table("mineAptitude");
        BackendServer.Table banks = s.table("mineBank");
        BackendServer.Table platforms = s.table("minePlatforms");

        s.route("GET", "/api/v1/datacenter/album/list", req -> {
            List<JsonObject> rows = albumRows(albums);
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject row : rows.subList(0, Math.min(rows.size(), req.intQuery("size", 3)))) {
                list.add(row);
            }
            data.add("list", list);
            data.addProperty("moreAlbumUrl", "https://mp.creator.example/mw/album/data");
            return BackendServer.ok(data);
        });
        s.route("GET", "/api/v1/datacenter/overview", req -> {
            JsonObject today = new JsonObject();
            for (String key : new String[]{"playCnt", "subscribe", "playUserCnt"}) {
                long sum = 0;
                for (JsonObject row : albumRows(albums)) {
                    sum += row.get(key).getAsLong();
                }
                today.addProperty(key, sum);
            }
            today.addProperty("refreshed", true);
            JsonObject yesterday = new JsonObject();
            yesterday.addProperty("refreshed", false);
            JsonObject data = new JsonObject();
            data.add("today", today);
            data.add("yesterday", yesterday);
            data.addProperty("refreshTime", String.valueOf(System.currentTimeMillis()));
            data.addProperty("moreUrl", "https://mp.creator.example/mw/data/index");
            return BackendServer.ok(data);
        });
        s.route("GET", "/api/v1/datacenter/income", req -> {
            double withdraw = 0;
            for (JsonObject album : albums.list()) {
                withdraw += num(album, "income");
            }
            JsonObject data = new JsonObject();
            data.addProperty("withdraw", withdraw);
            data.addProperty("endDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
            data.addProperty("moreUrl", "https://mp.creator.example/mw/income/index");
            return BackendServer.ok(data);
        });

        s.route("GET", "/api/v1/copyright/contract/list", req -> {
            int type = req.intQuery("albumType", 1);
            List<JsonObject> contracts = new ArrayList<>();
            for (JsonObject album : albums.list()) {
                if ((type == 2) != album.has("taskId")) {
                    continue;
                }
                String contractId = str(album, "contractId");
                JsonObject contract = new JsonObject();
                contract.addProperty("albumId", album.get("id").getAsLong());
                contract.addProperty("albumName", str(album, "albumName"));
                contract.addProperty("albumImg", str(album, "cover"));
                contract.addProperty("contractId", contractId);
                contract.addProperty("tmeContractId", contractId);
                contract.addProperty("signed", !contractId.isEmpty());
                contract.addProperty("signTime", String.valueOf((long) num(album, "updateTimeMil")));
                contracts.add(contract);
            }
            return BackendServer.ok(BackendServer.page(contracts, req.intQuery("pn", 1), req.intQuery("rn", 10)));
        });

        s.route("GET", USER + "extPlatInfo", req -> {
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            platforms.list().forEach(list::add);
            data.add("list", list);
            return BackendServer.ok(data);
        });
        s.route("POST", USER + "otherPlatform", req -> {
            JsonObject body = req.json();
            if (str(body, "platName").isEmpty() || str(body, "fromPlat").isEmpty()) {
                return BackendServer.fail(400, "请填写平台和账号");
            }
            body.addProperty("itemType", 0);
            return BackendServer.ok(platforms.insert(body));
        });

        s.route("GET", CERT + "info", req -> {
            // a record whose face check is not complete (status 0) is no record yet
            JsonObject cert = first(certs, uid(s, req));
            return BackendServer.ok(cert == null || cert.get("status").getAsInt() == 0 ? null : cert);
        });
        s.route("POST", "/api/v1/copyright/seal/evidence/collectIdentity", req -> {
            JsonObject body = req.json();
            return str(body, "uid").isEmpty() ? BackendServer.fail(400, "缺少用户") : BackendServer.ok(body);
        });
        s.route("POST", CERT + "initiate", req -> {
            JsonObject body = req.json();
            if (str(body, "realName").isEmpty() || !str(body, "cardNum").matches("\\d{17}[\\dXx]")
                    || str(body, "cardEndTime").isEmpty()) {
                return BackendServer.fail(400, "实名信息不完整");
            }
            long uid = uid(s, req);
            JsonObject cert = first(certs, uid);
            if (cert != null && cert.get("status").getAsInt() == 2) {
                return BackendServer.fail(409, "已完成实名认证");
            }
            body.addProperty("status", 0);
            certify(s, save(certs, uid, body), 0);
            JsonObject order = new JsonObject();
            order.addProperty("result", "pending");
            order.addProperty("uid", uid);
            long orderNo = faceOrders.insert(order).get("id").getAsLong();
            JsonObject data = new JsonObject();
            data.addProperty("faceCertificationUrl", "https://mp.creator.example/h5/face?orderNo=" + orderNo);
            data.addProperty("callbackUrl", "https://mp.creator.example" + CERT + "faceResult");
            data.addProperty("faceOrderNo", String.valueOf(orderNo));
            data.addProperty("type", "authc");
            return BackendServer.ok(data);
        });
        s.route("GET", "/h5/face", req -> BackendServer.raw(200, "text/html; charset=utf-8",
                ("<html><body><form method=\"post\" action=\"" + CERT + "faceComplete?orderNo=" + req.query("orderNo")
                        + "\"><button>开始人脸识别</button></form></body></html>").getBytes(StandardCharsets.UTF_8)));
        s.route("POST", CERT + "faceComplete", req -> {
            JsonObject fields = new JsonObject();
            fields.addProperty("result", "success");
            JsonObject order = faceOrders.update(parseId(req.query("orderNo")), fields);
            if (order == null) {
                return BackendServer.fail(404, "认证单不存在");
            }
            JsonObject status = new JsonObject();
            status.addProperty("status", 2);
            certify(s, save(certs, order.get("uid").getAsLong(), status), 2);
            return BackendServer.ok(order);
        });
        s.route("GET", CERT + "faceResult", req -> {
            JsonObject order = faceOrders.get(parseId(req.query("orderNo")));
            return order == null ? BackendServer.fail(404, "认证单不存在") : BackendServer.ok(order);
        });

        s.route("GET", CERT + "aptitudeOptions", req -> {
            JsonObject data = new JsonObject();
            data.add("gender", options("男", "女"));
            data.add("aptitude", options("有声书", "广播剧", "播客"));
            data.add("deviceType", options("专业录音棚", "家用录音设备", "手机"));
            data.add("jobNature", options("全职", "兼职"));
            data.add("trainExp", options("无", "1年以内", "1-3年", "3年以上"));
            data.add("currentSalary", options("5000以下", "5000-10000", "10000以上"));
            data.add("expectSalary", options("5000以下", "5000-10000", "10000以上"));
            data.add("direction", options("悬疑", "言情", "历史", "儿童"));
            return BackendServer.ok(data);
        });
        s.route("GET", CERT + "aptitudeInfo", req -> {
            JsonObject aptitude = first(aptitudes, uid(s, req));
            return aptitude == null ? BackendServer.fail(404, "暂无资质信息") : BackendServer.ok(aptitude);
        });
        s.route("POST", CERT + "aptitudeInfo", req -> {
            JsonObject body = req.json();
            if (str(body, "gender").isEmpty() || str(body, "aptitude").isEmpty()) {
                return BackendServer.fail(400, "请完善资质信息");
            }
            body.addProperty("status", "1");
            return BackendServer.ok(save(aptitudes, uid(s, req), body));
        });
        s.route("GET", CERT + "preCheckAptitude", req -> {
            JsonObject cert = first(certs, uid(s, req));
            JsonObject aptitude = first(aptitudes, uid(s, req));
            JsonObject data = new JsonObject();
            data.addProperty("realName", cert == null ? 0 : cert.get("status").getAsInt());
            data.addProperty("upload", albums.list().isEmpty() ? 0 : 1);
            data.addProperty("aptitude", aptitude == null ? 0 : aptitude.get("status").getAsInt());
            return BackendServer.ok(data);
        });

        s.route("GET", CERT + "bankInfo", req -> {
            JsonObject data = new JsonObject();
            data.add("bank", first(banks, uid(s, req)));
            return BackendServer.ok(data);
        });
        s.route("POST", CERT + "bankInfo", req -> {
            JsonObject body = req.json();
            if (str(body, "accountName").isEmpty() || !str(body, "bankNum").matches("\\d{12,19}")) {
                return BackendServer.fail(400, "请填写正确的开户人和银行卡号");
            }
            return BackendServer.ok(save(banks, uid(s, req), body));
        });
        s.route("GET", CERT + "parseBankCard", req -> {
            JsonObject data = new JsonObject();
            String number = req.query("bankNum");
            for (String[] bank : BANKS) {
                if (number != null && number.startsWith(bank[0])) {
                    data.addProperty("bankCode", bank[1]);
                    data.addProperty("bankName", bank[2]);
                }
            }
            return BackendServer.ok(data);
        });
        s.route("GET", USER + "common/bankList", req -> {
            JsonArray hot = new JsonArray();
            for (String[] bank : BANKS) {
                JsonObject item = new JsonObject();
                item.addProperty("bankCode", bank[1]);
                item.addProperty("bankName", bank[2]);
                hot.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("hotList", hot);
            return BackendServer.ok(data);
        });
        // The client reads this body as the province array itself.
        s.route("GET", USER + "common/province", req -> BackendServer.raw(200, "application/json",
                ("[" + province(11, "北京市", 1101, "北京市", new String[]{"东城区", "西城区", "海淀区"}) + ","
                        + province(44, "广东省", 4403, "深圳市", new String[]{"南山区", "福田区"}) + "]")
                        .getBytes(StandardCharsets.UTF_8)));
    }

    /** Album rows for the data card: id, name, cover and counts (0 when not stored). */
    private static List<JsonObject> albumRows(BackendServer.Table albums) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject album : albums.list()) {
            JsonObject row = new JsonObject();
            row.addProperty("albumId", album.get("id").getAsLong());
            row.addProperty("albumName", str(album, "albumName"));
            row.addProperty("albumPic", str(album, "cover"));
            row.addProperty("playCnt", (long) num(album, "playCnt"));
            row.addProperty("subscribe", (long) num(album, "subscribe"));
            row.addProperty("playUserCnt", (long) num(album, "playUserCnt"));
            row.addProperty("moreDetailUrl", "https://mp.creator.example/mw/album/data?albumId=" + album.get("id").getAsLong());
            rows.add(row);
        }
        return rows;
    }

    private static String province(int id, String name, int cityId, String city, String[] areas) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < areas.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"id\":").append(cityId * 100 + i + 1).append(",\"name\":\"").append(areas[i]).append("\"}");
        }
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"city\":[{\"id\":" + cityId + ",\"name\":\"" + city
                + "\",\"area\":[" + list + "]}]}";
    }

    /** Options as shown (key) with the code the record stores (value). */
    private static JsonArray options(String... values) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < values.length; i++) {
            JsonObject option = new JsonObject();
            option.addProperty("key", values[i]);
            option.addProperty("value", String.valueOf(i + 1));
            list.add(option);
        }
        return list;
    }

    /** The account id of the request's ticket; 0 without a known ticket. */
    static long uid(BackendServer s, BackendServer.Request req) {
        String ticket = req.header("X-Auth-Ticket");
        JsonObject account = ticket == null ? null : AccountEndpoints.findBy(s, "ticket", ticket);
        return account == null ? 0 : account.get("id").getAsLong();
    }

    /** The account's certification state follows the real-name record (0 until the face check is complete, 2 done). */
    private static void certify(BackendServer s, JsonObject cert, int state) {
        JsonObject fields = new JsonObject();
        fields.addProperty("certification", state);
        s.table("accounts").update(cert.get("uid").getAsLong(), fields);
    }

    /** The user's one record of a table, or null. */
    private static JsonObject first(BackendServer.Table table, long uid) {
        for (JsonObject row : table.list()) {
            if (row.get("uid").getAsLong() == uid) {
                return row;
            }
        }
        return null;
    }

    /** Writes the fields into the user's record, creating it the first time. */
    private static JsonObject save(BackendServer.Table table, long uid, JsonObject fields) {
        JsonObject row = first(table, uid);
        fields.addProperty("uid", uid);
        return row == null ? table.insert(fields) : table.update(row.get("id").getAsLong(), fields);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static long parseId(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
