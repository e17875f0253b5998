package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's console message (stubs/, see README): wraps the platform one. */
public class ConsoleMessage {
    public final android.webkit.ConsoleMessage message;

    public ConsoleMessage(android.webkit.ConsoleMessage message) {
        this.message = message;
    }

    public String message() {
        return message.message();
    }
}
