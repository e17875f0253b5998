/*
 * Marker type for strategy providers looked up by name in StrategyProviders.
 */
package app.strategy;

import provider.IProvider;

public interface  StrategyProvider extends IProvider {

}
