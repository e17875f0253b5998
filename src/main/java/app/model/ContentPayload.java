/*
 * Plain container pairing content entries with lists of links and tags.
 */
package app.model;

import java.util.List;

public class ContentPayload {

    public List<ContentInfo> items;
    public List<LinkItem> links;
    public List<TagItem> tags;
}
