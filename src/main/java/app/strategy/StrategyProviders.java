/*
 * Looks up strategy providers by a name suffix in the shared ServiceLocator. It falls back to one
 * shared default when nothing of the right type is registered.
 */
package app.strategy;

import app.strategy.impl.DefaultStrategyProvider;
import service.ServiceLocator;

public class StrategyProviders{
  public static final StrategyProvider DEFAULT = new DefaultStrategyProvider();

  public static StrategyProvider getProvider(String str) {
    // For example, suffix "Feed" uses the key "StrategyProviderFeed", the same key that register
    // builds.
    Object service = ServiceLocator.getInstance().getService("StrategyProvider" + str);
    return service instanceof StrategyProvider ? (StrategyProvider) service : DEFAULT;
  }

  public static void register(String str, DefaultStrategyProvider strategyProvider) {
    ServiceLocator.getInstance().register("StrategyProvider" + str, strategyProvider);
  }

}
