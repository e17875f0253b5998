package app.webhost;

/** Receives the JSON messages a web page sends to the app. */
public interface MessageListener {
    void onMessage(String json);
}
