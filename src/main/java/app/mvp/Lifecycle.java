/*
 * Start and stop hooks, with no arguments or return values.
 */
package app.mvp;

public interface Lifecycle {
    void start();

    void stop();
}
