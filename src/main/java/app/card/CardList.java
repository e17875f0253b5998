/*
 * An ArrayList that also carries card display fields (title, counts, scheme) and one extra
 * key-value pair in CardExtData.
 */
package app.card;

import java.util.ArrayList;

public class CardList<E> extends ArrayList<E> {
    public String title;
    public String subTitle;
    public int columnCount;
    public int spanCount;
    public int rowCount;
    public String scheme;
    public CardExtData extData;


    /**
     * 其他参数 key-value
     */
    public static class CardExtData {
        public String key;
        public String value;
    }
}
