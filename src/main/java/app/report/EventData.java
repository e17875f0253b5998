/*
 * Holds one queued report: a name, a params map, an arbitrary payload and a numeric type set after
 * construction.
 */
package app.report;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 封装了上报的事件数据
 */
public class EventData {
    public final String name;
    public final Map<String, String> params;
    public Object payload;

    /**
     * Stays 0 until setType is called; every AudioReporter method sets it before queueing.
     */
    public int type;

    public EventData(String name, Map<String, String> params) {
        this.name = name;
        this.params = params;
    }

    /**
     * The payload constructors leave name as an empty string or params as null, so readers must
     * handle both.
     */
    public EventData(Object payload, Map<String, String> params) {
        this.payload = payload;
        this.params = params;
        this.name = "";
    }

    public EventData(Object payload, String name) {
        this.payload = payload;
        this.name = name;
        this.params = null;
    }

    public String getName() {
        return name;
    }

    public Object getPayload() {
        return payload;
    }

    @Nullable
    public Map<String, String> getParams() {
        return params;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
