/*
 * Serializable record of one content entry: title, author, summary and a nested Bounds of depth,
 * width and height. Every value is reachable both as a public field and through plain getters and
 * setters, and none is checked.
 */
package app.model;

import java.io.Serializable;

public class ContentInfo implements Serializable {

    /**
     * Pinned so the serialized form is not rejected when the class is recompiled without field
     * changes.
     */
    public static final long serialVersionUID = 8165409311975946179L;

    public String              title;
    public Bounds bounds;
    public String                author;
    public String                summary;


    public String getTitle() {
        return title;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public String getAuthor() {
        return author;
    }

    public String getSummary() {
        return summary;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }



    // inner class Bounds
    public static class Bounds implements Serializable {

        /**
         * Bounds is serialized along with its ContentInfo, so it needs its own fixed version ID as
         * well.
         */
        public static final long serialVersionUID = 3540943505860295160L;

        public int depth;
        public int width;
        public int height;

        public int getDepth() {
            return depth;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setDepth(int depth) {
            this.depth = depth;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
