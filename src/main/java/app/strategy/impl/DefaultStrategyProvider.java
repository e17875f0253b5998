package app.strategy.impl;

import app.strategy.config.ProviderConfig;

/**
 * The provider StrategyProviders falls back to for a key nothing registered.
 */
public class DefaultStrategyProvider extends ProviderConfig {
}
