/*
 * Mutable retry limit, backoff and timeout, each starting at -1.
 */
package app.model2;

public class RetryState {
    public int maxRetries = -1;
    public int backoff = -1;
    public int timeout = -1;

}
