package click;

/**
 * Where a reported click came from (the source type of app.callback2.ItemEventListener).
 */
public enum ClickSource {
}
