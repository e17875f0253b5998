/*
 * An account observer whose onStatusChanged carries a type of TYPE_PRIMARY (0) or TYPE_SECONDARY
 * (1). TypeDef has SOURCE retention, so nothing enforces those values at runtime. PROVIDER is
 * bound to ModuleHolder.getFragmentClass.
 */
package thirdparty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import observer.AccountObserverBase;
import observer.ClassGetter;

public interface PlatformListener extends AccountObserverBase {

    @Retention(RetentionPolicy.SOURCE)
    @interface TypeDef {

        int TYPE_PRIMARY = 0;
        int TYPE_SECONDARY = 1;
    }

    ClassGetter PROVIDER = ModuleHolder::getFragmentClass;

    void onStatusChanged(boolean inited, @TypeDef int type, boolean notify);

}
