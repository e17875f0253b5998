/*
 * Lets banner items expose the text color that the page indicator uses for each page.
 */
package app.banner;

public interface HasFontColor {

    int getFontColor();

}
