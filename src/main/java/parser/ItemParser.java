package parser;

import org.json.JSONObject;

import item.BaseItem;

/**
 * Builds one feed card from its JSON; null when the JSON does not make a valid card.
 */
public interface ItemParser {
    BaseItem parse(JSONObject obj);
}
