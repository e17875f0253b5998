package app.strategy;

import app.service.Service;

/**
 * Marker type for services that StrategyProviders looks up by key.
 */
public interface  StrategyProvider extends Service {

}
