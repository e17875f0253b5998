/*
 * A plain bean that fastjson fills from the built-in version file. A field missing from the file
 * reads as null, and so does every field of the empty config returned on failure.
 */
package com.mironor.weex.mod.bean;

/**
 * Version info of the bundle built into the app (assets/wx/version.json).
 */
public class WxAssertConfig {
    private String jsVersion;
    private String version;
    private String appName;

    public String getJsVersion() {
        return jsVersion;
    }

    public void setJsVersion(String jsVersion) {
        this.jsVersion = jsVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
