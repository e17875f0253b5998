package provider;

/**
 * Marker for named providers kept in service.ServiceLocator.
 */
public interface IProvider {
}
