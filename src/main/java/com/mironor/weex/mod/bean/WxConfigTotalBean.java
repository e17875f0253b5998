/*
 * Plain holder for two strings, a JS version and a path, that WebConfigParse fills from a server
 * reply.
 */
package com.mironor.weex.mod.bean;

public class WxConfigTotalBean {

    private String jsVersion;
    private String path;

    public String getJsVersion() {
        return jsVersion;
    }

    public String getPath() {
        return path;
    }

    public void setJsVersion(String jsVersion) {
        this.jsVersion = jsVersion;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
