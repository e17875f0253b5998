/*
 * Plain pair of a link URL and its display label.
 */
package app.model;

public class LinkItem {

    public String url;
    public String label;
}
