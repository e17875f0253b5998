/*
 * Looks up the provider config for the retry task's key. When it is enabled, it retries with the
 * same callback. Otherwise it reports failure code 2 directly, without taking the task lock or
 * setting the finished flag.
 */
package app.retry;

import app.oaid.OaidListener;
import app.strategy.StrategyProviders;
import app.strategy.config.ProviderConfig;

public class StatusCheckTask implements Runnable {
    public final OaidListener callback;
    public final RetryTask source;

    public StatusCheckTask(RetryTask retryTask, OaidListener oaidListener) {
        source = retryTask;
        callback = oaidListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (((ProviderConfig) StrategyProviders.getProvider(RetryTask.getKey(this.source))).config.enabled) {
            RetryTask.retry(source, callback);
        } else {
            callback.onFailure(2);
        }
    }
}
