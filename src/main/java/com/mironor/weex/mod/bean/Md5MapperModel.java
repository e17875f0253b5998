/*
 * Mirrors a bundle's md5.json manifest: a version string plus a list of name and md5 pairs, one
 * per file. Items sort by their md5 text, which gives the order the version rule joins them in.
 */
package com.mironor.weex.mod.bean;

import java.util.List;

/**
 * md5.json inside a bundle zip: the md5 of each file, and jsVersion = md5 of those md5s joined in
 * sorted order.
 */
public class Md5MapperModel {
    private String jsVersion;
    private List<Item> filesMd5;

    public String getJsVersion() {
        return jsVersion;
    }

    public void setJsVersion(String jsVersion) {
        this.jsVersion = jsVersion;
    }

    public List<Item> getFilesMd5() {
        return filesMd5;
    }

    public void setFilesMd5(List<Item> filesMd5) {
        this.filesMd5 = filesMd5;
    }

    public static class Item implements Comparable<Item> {
        private String name;
        private String md5;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        @Override
        public int compareTo(Item o) {
            // String.valueOf turns a null md5 into "null", so sorting never throws on a missing
            // value. For example, the md5s "b1" and "a9" sort as "a9" before "b1".
            return String.valueOf(md5).compareTo(String.valueOf(o.md5));
        }
    }
}
