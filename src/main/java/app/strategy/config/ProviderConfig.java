package app.strategy.config;

import app.strategy.StrategyProvider;

/**
 * A strategy provider with its switch: StatusCheckTask retries a request only while config.enabled is set.
 */
public class ProviderConfig implements StrategyProvider {
    public final Config config = new Config();

    public static class Config {
        public boolean enabled = true;
    }
}
