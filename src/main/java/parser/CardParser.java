package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.card.CardList;
import app.card.Indexable;
import home.cards.CardTypeRegistry;
import item.BaseItem;

/**
 * Parses a channel page of the home feed: {"code":200,"data":{"modules":[card, ...]}}. Each card is
 * built by the parser registered for its "showType"; unknown types and cards their parser rejects
 * are left out. Null when the response is not a page.
 */
public class CardParser {
    public static CardList<BaseItem> parse(String body) {
        try {
            JSONObject root = new JSONObject(body);
            JSONObject data = root.optJSONObject("data");
            JSONArray modules = data == null ? null : data.optJSONArray("modules");
            if (root.optInt("code") != 200 || modules == null) {
                return null;
            }
            CardList<BaseItem> list = new CardList<>();
            for (int i = 0; i < modules.length(); i++) {
                JSONObject card = modules.optJSONObject(i);
                ItemParser parser = card == null ? null : CardTypeRegistry.cardBuilders.get(card.optString("showType"));
                BaseItem item = parser == null ? null : parser.parse(card);
                if (item == null) {
                    continue;
                }
                if (item instanceof Indexable) {
                    ((Indexable) item).setIndex(list.size());
                }
                list.add(item);
            }
            return list;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
