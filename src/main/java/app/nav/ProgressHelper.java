/*
 * Offers a static hook for delivering progress to a ProgressListener, but the body is empty, so
 * calls have no effect.
 */
package app.nav;

public final class ProgressHelper {

    public static void notifyProgress(ProgressListener listener, long progress) {
    }

}
