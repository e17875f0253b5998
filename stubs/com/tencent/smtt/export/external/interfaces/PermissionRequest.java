package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's permission request (stubs/, see README): hands on to the platform one. */
public class PermissionRequest {
    private final android.webkit.PermissionRequest request;

    public PermissionRequest(android.webkit.PermissionRequest request) {
        this.request = request;
    }

    public String[] getResources() {
        return request.getResources();
    }

    public android.net.Uri getOrigin() {
        return request.getOrigin();
    }

    public void grant(String[] resources) {
        request.grant(resources);
    }

    public void deny() {
        request.deny();
    }
}
