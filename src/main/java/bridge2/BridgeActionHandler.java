/*
 * Bridge action handling: requests and callbacks carry an id, events carry none, and onDestroy
 * tears down.
 */
package bridge2;

public interface BridgeActionHandler {
    boolean handleRequest(String id, String apiName, int api);

    boolean handleCallback(String id, String apiName, int api);

    boolean handleEvent(String apiName, int api);

    void onDestroy();
}
