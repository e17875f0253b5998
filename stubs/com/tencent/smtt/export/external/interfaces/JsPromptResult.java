package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's JS prompt result (stubs/, see README): hands on to the platform one. */
public class JsPromptResult extends JsResult {
    private final android.webkit.JsPromptResult prompt;

    public JsPromptResult(android.webkit.JsPromptResult prompt) {
        super(prompt);
        this.prompt = prompt;
    }

    public void confirm(String value) {
        prompt.confirm(value);
    }
}
