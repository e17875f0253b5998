/*
 * Pairs a token with the wall-clock milliseconds at which it was created.
 */
package app.model2;

public class TimedToken {
    public final String token;
    public final long createdAt;
    public TimedToken(String token) {
        this.token = token;
        this.createdAt = System.currentTimeMillis();
    }
}
