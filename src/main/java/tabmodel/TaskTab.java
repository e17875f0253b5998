package tabmodel;

import java.io.Serializable;

/** One tab of the task pages: its type (category, status or page kind), title and optional content payload. */
public class TaskTab implements Serializable {
    private final int type;
    private final String title;
    private Object payload;

    public TaskTab(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Object getPayload() {
        return payload;
    }

    public void bindPayload(Object payload) {
        this.payload = payload;
    }
}
