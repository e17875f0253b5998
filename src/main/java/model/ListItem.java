package model;

/** A row of a paged list; the id of the last row is the cursor for the next page. */
public class ListItem {
    public String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
