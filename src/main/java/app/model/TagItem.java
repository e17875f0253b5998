/*
 * Plain tag record of name, type and value strings.
 */
package app.model;

public class TagItem {

    public String name;
    public String type;
    public String value;
}
