/*
 * Turns a chapter-list response string into a ListResult, parsing each list entry with
 * ChapterListContract.parseChapter and keeping the server's total and hasMore.
 */
package base;

import com.norravan.mod.bean.ChapterBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.album.remote.ChapterListContract;
import dataparser.DataParser;
import listdata.ListResult;

/**
 * A page of an album's chapters: {code, data:{list, total, hasMore}}; any other code is an error.
 */
public class ChapterDataSource implements DataParser<ListResult<List<ChapterBean>>> {
    @Override
    public ListResult<List<ChapterBean>> parse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        // A missing code reads as 0 and so also fails; the exception carries the server's msg as
        // its message.
        if (json.optInt("code") != 200) {
            throw new IllegalStateException(json.optString("msg"));
        }
        JSONObject data = json.getJSONObject("data");
        JSONArray array = data.optJSONArray("list");
        List<ChapterBean> list = new ArrayList<>();
        // A missing list gives an empty page rather than an error, whereas data itself is
        // required, since getJSONObject throws without it.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(ChapterListContract.parseChapter(array.getJSONObject(i)));
        }
        return new ListResult<>(list, data.optInt("total"), data.optBoolean("hasMore"));
    }
}
