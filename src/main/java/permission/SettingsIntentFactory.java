/*
 * Supplies an Intent built for the given Context.
 */
package permission;

import android.content.Context;
import android.content.Intent;

public interface SettingsIntentFactory {

  Intent createIntent(Context context);
}
