/*
 * Holds the name, type and url shown for a home-feed item. The ShowDataType annotation limits type
 * to the listed constants, and it is checked only at lint time.
 */
package app.home.feed;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShowData {
    @StringDef({ShowDataType.WORD_TYPE, ShowDataType.EMPTY_TYPE, ShowDataType.ICON_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowDataType {
        String WORD_TYPE = "WORD";

        String EMPTY_TYPE = "";

        String ICON_TYPE = "ICON";
    }

    public String type;

    public String name;

    public String url;
}
