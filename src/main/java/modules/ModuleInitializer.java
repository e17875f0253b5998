package modules;

import android.content.Context;
import android.util.Pair;

/**
 * One module's start-up: init at process start, initAfterAgreeProtocol once the user accepted the
 * privacy protocol, and the service it offers (name, object) for service.ServiceLocator.
 */
public abstract class ModuleInitializer {

    public abstract void init(Context context);

    public abstract void initAfterAgreeProtocol(Context context);

    public abstract Pair<String, Object> getServicePair();
}
