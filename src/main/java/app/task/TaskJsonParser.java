/*
 * Turns server JSON into task beans and display strings. parseTaskBean maps one list item into a
 * TaskBean. The response parsers parseTryRecords, parseTaskAlbumList and parseTaskDetail each read
 * the "data" object of a whole response body, while the section parsers read process steps,
 * submission requirements and the content intro from a detail object. Many fields accept several
 * alternative keys; optStringFirst and optIntFirst pick the first usable one, and status fields
 * fall back to TaskStatusMapper conversions when the newer key is absent. Each of the three
 * response parsers catches any exception and returns null, and the formatting helpers turn a
 * bean's dates and percentages into text.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import com.norravan.mod.bean.ChapterBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.ContentInfo;
import com.lordaren.atool.task.taskmaterial.model.TaskSelectUserInfo;
import app.model.LinkItem;
import app.model.TagItem;
import bean.TaskBean;
import result.ChapterListResult;
import status.TaskStatusMapper;

/**
 * Holds only static methods and no fields, so calls share no state and can run in any order.
 */
public class TaskJsonParser {

    /**
     * Reads one task entry into a new TaskBean. A key missing from the item leaves the zero or
     * empty-string default that org.json's opt methods return, except where a fallback key or a
     * derived value is chosen below.
     */
    public static TaskBean parseTaskBean(JSONObject item) {
        TaskBean bean = new TaskBean();
        bean.taskName = item.optString("taskName");
        // The cover comes from taskCover, or from taskPic when taskCover is missing or empty.
        bean.taskCover = optStringFirst(item, "taskCover", "taskPic");
        String divide = item.optString("divide");
        bean.divisionTypeName = item.optString("divisionTypeName");
        // A non-empty divide string such as "50%" wins over the integer division field and becomes
        // 50. Divide text that doesn't parse yields 0, not the division value.
        if (!TextUtils.isEmpty(divide)) {
            bean.division = parseIntPercent(divide);
        } else {
            bean.division = item.optInt("division");
        }
        // Dates take the first non-empty of three keys, so a sound-test date beats a newbie-draw
        // date, which beats beginTime or endTime. The format helpers later cut these to their
        // first ten characters.
        bean.startDate = optStringFirst(item,
                "realSoundTestSubmitStartDate", "newbieDrawStartDate", "beginTime");
        bean.endDate = optStringFirst(item,
                "realSoundTestSubmitEndDate", "newbieDrawEndDate", "endTime");
        // The tryCnt and id fallbacks apply only when joinUserCount or taskId is absent or not
        // numeric, because the opt methods return their second argument in that case.
        bean.joinUserCount = item.optInt("joinUserCount", item.optInt("tryCnt"));
        bean.tryAudioFileUrl = item.optString("tryAudioFileUrl");
        bean.tryAudioFileMd5 = item.optString("tryAudioFileMd5");
        bean.taskId = item.optLong("taskId", item.optLong("id"));
        bean.taskStatus = item.optInt("taskStatus");
        bean.soundTestStatus = item.optInt("soundTestStatus");
        bean.newbieDrawStatus = item.optInt("newbieDrawStatus");
        bean.signStatus = item.optInt("signStatus");
        bean.updateStatus = item.optInt("updateStatus");
        bean.markedStatus = item.optInt("markedStatus");
        bean.antiStatus = item.optInt("antiStatus");

        // The first present key among the three supplies the legacy status, or 0 when none is
        // present. It is read only when resolving taskUserStatus below.
        int legacyStatus = optIntFirst(item, "status", "userTaskStatus", "myTaskStatus");
        // An explicit tryStatus wins; otherwise it is derived from soundTestStatus through
        // TaskStatusMapper.
        if (item.has("tryStatus")) {
            bean.tryStatus = item.optInt("tryStatus");
        } else {
            bean.tryStatus = TaskStatusMapper.toTryStatus(bean.soundTestStatus);
        }
        // taskUserStatus resolves in three steps: the explicit field, then the converted legacy
        // status if TaskStatusMapper accepts it, else the fixed value -200.
        if (item.has("taskUserStatus")) {
            bean.taskUserStatus = item.optInt("taskUserStatus");
        } else if (TaskStatusMapper.needsConvert(legacyStatus)) {
            bean.taskUserStatus = TaskStatusMapper.convertStatus(legacyStatus);
        } else {
            bean.taskUserStatus = -200;
        }
        // A JSON array under "tag" takes priority. Only when it is absent is the comma-separated
        // "tags" string split and trimmed, with blank pieces dropped, so "a, ,b" gives [a, b]. If
        // neither key exists, bean.tags is not assigned here.
        JSONArray tagsArr = item.optJSONArray("tag");
        if (tagsArr != null) {
            List<String> tags = new ArrayList<>();
            for (int i = 0; i < tagsArr.length(); i++) {
                tags.add(tagsArr.optString(i));
            }
            bean.tags = tags;
        } else {
            String tagsStr = item.optString("tags");
            if (!TextUtils.isEmpty(tagsStr)) {
                List<String> tags = new ArrayList<>();
                String[] parts = tagsStr.split(",");
                for (String part : parts) {
                    if (!TextUtils.isEmpty(part.trim())) {
                        tags.add(part.trim());
                    }
                }
                bean.tags = tags;
            }
        }

        // Always assigned a fresh list. Entries from tryUserHeads come first, then non-empty
        // anchorCover values from joinUserList, with no de-duplication.
        bean.tryUserHeads = new java.util.ArrayList<String>();
        JSONArray headsArr = item.optJSONArray("tryUserHeads");
        if (headsArr != null && headsArr.length() > 0) {
            for (int i = 0; i < headsArr.length(); i++) {
                bean.tryUserHeads.add(headsArr.optString(i));
            }
        }
        JSONArray joinUserArr = item.optJSONArray("joinUserList");
        if (joinUserArr != null && joinUserArr.length() > 0) {
            for (int i = 0; i < joinUserArr.length(); i++) {
                JSONObject joinUser = joinUserArr.optJSONObject(i);
                if (joinUser != null) {
                    String anchorCover = joinUser.optString("anchorCover");
                    if (!TextUtils.isEmpty(anchorCover)) {
                        bean.tryUserHeads.add(anchorCover);
                    }
                }
            }
        }

        // categoryNames is set only when the array exists; elements that aren't strings are
        // converted to text by optString.
        JSONArray categoryArr = item.optJSONArray("categoryNames");
        if (categoryArr != null) {
            List<String> categories = new ArrayList<>();
            for (int i = 0; i < categoryArr.length(); i++) {
                categories.add(categoryArr.optString(i));
            }
            bean.categoryNames = categories;
        }
        return bean;
    }

    /**
     * Picks the first key that exists in the object, even if its value isn't numeric, in which
     * case optInt gives 0. Returns 0 when no key exists. For {"userTaskStatus":3} with keys status
     * and userTaskStatus, the result is 3.
     */
    public static int optIntFirst(JSONObject item, String... keys) {
        for (String key : keys) {
            if (item.has(key)) {
                return item.optInt(key);
            }
        }
        return 0;
    }

    /**
     * Unlike optIntFirst, this skips a key whose value is an empty string and tries the next key.
     * Returns "" when every key is missing or empty, never null.
     */
    public static String optStringFirst(JSONObject item, String... keys) {
        for (String key : keys) {
            String value = item.optString(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * Parses a full response body into try-record entries taken from data.list. Returns null for
     * malformed JSON, a missing data object or a missing list. An empty list yields an empty
     * result, and elements that aren't objects are skipped.
     */
    public static List<TaskSelectUserInfo> parseTryRecords(String response) {
        try {
            JSONObject root = new JSONObject(response);
            JSONObject data = root.optJSONObject("data");
            JSONArray records = data == null ? null : data.optJSONArray("list");
            if (records == null) {
                return null;
            }
            List<TaskSelectUserInfo> result = new ArrayList<TaskSelectUserInfo>();
            for (int i = 0; i < records.length(); i++) {
                JSONObject item = records.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                TaskSelectUserInfo state = new TaskSelectUserInfo();
                state.id = item.optLong("id");
                state.userId = item.optLong("userId");
                state.userName = item.optString("userName");
                state.userHead = item.optString("userHead");
                state.tryAudio = item.optString("tryAudio");
                state.duration = item.optLong("duration");
                state.antiStatus = item.optInt("antiStatus");
                try {
                    // Dashes in uploadTime become dots, so a yyyy-MM-dd prefix displays as
                    // yyyy.MM.dd.
                    state.uploadTime = item.optString("uploadTime").replaceAll("-", ".");
                } catch (Exception ignored) {
                }
                result.add(state);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a chapter page from data.total, data.album and data.list. A missing data object
     * throws, the exception is caught, and the method returns null. A missing list instead yields
     * an empty chapter list.
     */
    public static ChapterListResult parseTaskAlbumList(String response) {
        Log.e("taskAlbumList", response);
        try {
            ChapterListResult result = new ChapterListResult();
            JSONObject root = new JSONObject(response);
            JSONObject data = root.optJSONObject("data");
            result.total = data.optInt("total");
            JSONObject albumInfo = data.optJSONObject("album");
            String albumName = "";
            String anchorName = "";
            // Album and anchor names are read once and copied into every chapter, because list
            // items carry only the ids.
            if (albumInfo != null) {
                albumName = albumInfo.optString("albumName");
                anchorName = albumInfo.optString("anchorName");
            }

            List<ChapterBean> chapters = new ArrayList<>();
            JSONArray array = data.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    ChapterBean bean = new ChapterBean();
                    bean.mBookId = item.optLong("albumId");
                    bean.mBookName = albumName;
                    bean.mImgUrl = item.optString("cover");
                    bean.mArtistId = item.optLong("anchorId");
                    bean.mArtist = anchorName;

                    bean.mRid = item.optLong("trackId");
                    bean.md5 = item.optString("mediaMd5");
                    bean.mName = item.optString("trackName");
                    bean.mDuration = item.optInt("duration");
                    bean.mIndex = item.optInt("sequence");

                    bean.updateTime = item.optLong("updateTimeMil");
                    bean.publishTime = item.optLong("releaseTimeMil");
                    bean.createTime = item.optLong("createTimeMil");
                    bean.status = item.optInt("status");

                    // canOp stays unset on the chapter when the item has no canOp object.
                    // canReplace is read from the canReplaceTrack key.
                    JSONObject canOpObj = item.optJSONObject("canOp");
                    if (canOpObj != null) {
                        ChapterBean.CanOp canOp = new ChapterBean.CanOp();
                        canOp.canDelete = canOpObj.optBoolean("canDelete");
                        canOp.canUpdate = canOpObj.optBoolean("canUpdate");
                        canOp.canCreateCopyright = canOpObj.optBoolean("canCreateCopyright");
                        canOp.canReplace = canOpObj.optBoolean("canReplaceTrack");
                        bean.canOp = canOp;
                    }
                    chapters.add(bean);
                }
            }
            result.chapters = chapters;
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the data object of a detail response. Both data and taskExtInfo must be present: if
     * either is missing, the dereference throws, the exception is caught, and the method returns
     * null.
     */
    public static TaskBean parseTaskDetail(String response) {
        try {
            TaskBean bean = new TaskBean();
            JSONObject data = new JSONObject(response).optJSONObject("data");
            bean.taskId = data.optLong("taskId");
            bean.albumId = data.optLong("albumId");
            bean.contractId = data.optString("contractId");
            bean.albumName = data.optString("albumName");
            bean.albumPic = data.optString("albumPic");
            // The status is converted when TaskStatusMapper requires it. The same result is stored
            // as both taskUserStatus and status, so the two fields always agree.
            int status = data.optInt("status");
            if (TaskStatusMapper.needsConvert(status)) {
                status = TaskStatusMapper.convertStatus(status);
            }
            bean.taskUserStatus = status;
            bean.statusDesc = data.optString("statusDesc");
            // The album name and picture double as the task's name and cover, and statusDesc is
            // copied to statusText, so code reading either field sees the same value.
            bean.taskName = data.optString("albumName");
            bean.taskCover = data.optString("albumPic");
            bean.status = status;
            bean.statusText = data.optString("statusDesc");
            bean.passedTrackSize = data.optInt("passedTrackSize");
            JSONObject ext = data.optJSONObject("taskExtInfo");
            bean.divisionTypeName = ext.optString("divisionTypeName");
            bean.division = ext.optInt("division");
            bean.predictionTotalSize = ext.optLong("predictionTotalSize");
            bean.finishStatus = data.optInt("finishStatus");
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the first ten characters of each date and swaps dashes for dots, so yyyy-MM-dd
     * HH:mm:ss values become yyyy.MM.dd-yyyy.MM.dd. Shorter strings are used whole. A null date
     * throws, and the fallback joins the raw fields, printing "null" for the missing one.
     */
    public static String formatDateRange(TaskBean bean) {
        try {
            String start = bean.startDate.length() >= 10 ? bean.startDate.substring(0, 10) : bean.startDate;
            String end = bean.endDate.length() >= 10 ? bean.endDate.substring(0, 10) : bean.endDate;
            return start.replaceAll("-", ".") + "-" + end.replaceAll("-", ".");
        } catch (Exception e) {
            return bean.startDate + "-" + bean.endDate;
        }
    }

    public static String formatMonthDayRange(TaskBean bean) {
        try {
            // Characters 5 to 10 of a yyyy-MM-dd prefix are the MM-dd part, giving MM.dd-MM.dd.
            String start = bean.startDate.length() >= 10 ? bean.startDate.substring(5, 10) : bean.startDate;
            String end = bean.endDate.length() >= 10 ? bean.endDate.substring(5, 10) : bean.endDate;
            return start.replaceAll("-", ".") + "-" + end.replaceAll("-", ".");
        } catch (Exception e) {
            return bean.startDate + "-" + bean.endDate;
        }
    }

    public static String formatPercent(int value) {
        return value + "%";
    }

    /**
     * 解析百分比字符串，如 "50%"，失败时返回 0
     */
    public static int parseIntPercent(String value) {
        // Removes every percent sign and then trims, so " 30 %" parses to 30. Null input or
        // non-numeric text such as "abc" ends in the catch and returns 0.
        try {
            return Integer.parseInt(value.replace("%", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 流程步骤：[{ "content": "", "time": "", "icon": "" }]，缺省时由各日期字段生成
     */
    public static List<TagItem> parseSelectionProcess(JSONObject obj) {
        // An existing array, even an empty one, is used as is. Only a missing selectionProcess
        // falls back to date-based steps, and that fallback may return null.
        JSONArray array = obj.optJSONArray("selectionProcess");
        if (array == null) {
            return parseDefaultProcess(obj);
        }
        List<TagItem> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                TagItem step = new TagItem();
                // Step content goes into type, time into name and icon into value, the same layout
                // addStepIfPresent uses for generated steps.
                step.type = item.optString("content");
                step.name = item.optString("time");
                step.value = item.optString("icon");
                result.add(step);
            }
        }
        return result;
    }

    /**
     * Adds steps in a fixed timeline order, skipping any date that is missing or empty. Returns
     * null rather than an empty list when no date is present.
     */
    public static List<TagItem> parseDefaultProcess(JSONObject obj) {
        List<TagItem> list = new ArrayList<>();
        addStepIfPresent(list, obj, "realSoundTestSubmitStartDate", "试音投稿开始");
        addStepIfPresent(list, obj, "realSoundTestSubmitEndDate", "试音投稿截止");
        addStepIfPresent(list, obj, "realSoundTestOpenDate", "试音结果公布");
        addStepIfPresent(list, obj, "realSignLastDate", "签约截止");
        addStepIfPresent(list, obj, "newbieDrawStartDate", "领书开始");
        addStepIfPresent(list, obj, "newbieDrawEndDate", "领书截止");
        return list.isEmpty() ? null : list;
    }

    /**
     * Appends one step whose name is the date text, whose type is the given label, and whose icon
     * value is empty. Does nothing when the key is missing or its value is empty.
     */
    public static void addStepIfPresent(List<TagItem> list, JSONObject obj, String key, String type) {
        String time = obj.optString(key);
        if (TextUtils.isEmpty(time)) {
            return;
        }
        TagItem step = new TagItem();
        step.name = time;
        step.type = type;
        step.value = "";
        list.add(step);
    }

    /**
     * 投稿要求：[{ "title": "", "desc": "" }]
     */
    public static List<LinkItem> parseProduceClaims(JSONObject obj) {
        // When produceClaim is not an array, taskIntro is tried as JSON array text. Text that
        // fails to parse leaves array null, so the method returns null.
        JSONArray array = obj.optJSONArray("produceClaim");
        if (array == null) {
            String taskIntro = obj.optString("taskIntro");
            if (!TextUtils.isEmpty(taskIntro)) {
                try {
                    array = new JSONArray(taskIntro);
                } catch (Exception ignored) {
                }
            }
        }
        if (array == null) {
            return null;
        }
        List<LinkItem> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                // title maps to label and desc to url; elements that aren't objects are skipped.
                LinkItem link = new LinkItem();
                link.label = item.optString("title");
                link.url = item.optString("desc");
                result.add(link);
            }
        }
        return result;
    }

    /**
     * 内容简介
     * "contentIntro": [
     *     {
     *       "context": "xxxxxx",
     *       "type": "TEXT",
     *       "url": "",
     *       "styles": {
     *         "height": "240",
     *         "width": "900",
     *         "marginBottom": "300"
     *       }
     *     }
     *   ]
     */
    public static ArrayList<ContentInfo> parseContentIntro(JSONObject obj) {
        // bookIntro is consulted only when contentIntro is absent. It becomes a single entry
        // carrying the TEXT type marker, stored through setAuthor just as array items store their
        // type.
        JSONArray array = obj.optJSONArray("contentIntro");

        if (array == null) {
            String bookIntro = obj.optString("bookIntro");
            if (!TextUtils.isEmpty(bookIntro)) {
                ArrayList<ContentInfo> defaultList = new ArrayList<>();
                ContentInfo defaultItem = new ContentInfo();
                defaultItem.setAuthor("TEXT");
                defaultItem.setTitle(bookIntro);
                defaultList.add(defaultItem);
                return defaultList;
            }
        }

        // Reached with a null array only when neither contentIntro nor a non-empty bookIntro
        // exists.
        if (array == null) {
            return null;
        }
        ArrayList<ContentInfo> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ContentInfo info = new ContentInfo();
            info.setTitle(item.optString("context"));
            info.setAuthor(item.optString("type"));
            info.setSummary(item.optString("url"));
            // Bounds are attached only when the item has a styles object. optInt converts numeric
            // strings such as "240" to ints.
            ContentInfo.Bounds bounds = new ContentInfo.Bounds();
            JSONObject style = item.optJSONObject("styles");
            if (style != null) {
                bounds.setWidth(style.optInt("marginBottom"));
                bounds.setDepth(style.optInt("height"));
                bounds.setHeight(style.optInt("width"));
                info.setBounds(bounds);
            }
            result.add(info);
        }
        return result;
    }

}
