/*
 * Contract for fetching, keying and parsing remote data; auto-download defaults to a no-op.
 */
package com.mironor.weex.mod.offline;

public abstract  class IWebDataHandler  {

    // 自动下载
    public void autoDownZip() {

    }

    abstract public String getUrl();

    abstract public void parserData(byte[] bytes);

    abstract public String getHost();
}
