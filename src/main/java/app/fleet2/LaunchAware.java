package app.fleet2;

/**
 * Marks the services that ServiceFactory builds and hands out through getService(int).
 */
public interface LaunchAware {
}
