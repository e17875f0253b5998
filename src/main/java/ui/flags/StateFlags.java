/*
 * Integer flags, where FLAG_3 equals FLAG_1 | FLAG_2 (1 | 2 = 3).
 */
package ui.flags;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StateFlags {
    int FLAG_0 = 0;
    int FLAG_1 = 1;
    int FLAG_2 = 1 << 1;
    int FLAG_3 = 3;
}
