/*
 * Immutable record of one picked photo: all four fields are final, set once in the constructor,
 * and exposed only through getters.
 */
package com.lordaren.toolsmodule.selector.chooseimage;

/** A picked photo: its file path, pixel size and byte size. */
public class PhotoInfo {
    private final String path;
    private final int width;
    private final int height;
    /**
     * Held as a long so a file size above the int range still fits.
     */
    private final long size;

    public PhotoInfo(String path, int width, int height, long size) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }
}
