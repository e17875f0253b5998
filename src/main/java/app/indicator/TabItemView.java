/*
 * Declares a tab view with normal and selected colors, a movable indicator, content bounds, reset,
 * and tab range or selection by position and offset.
 */
package app.indicator;

public interface TabItemView {
    void setNormalColorRid(int colorRid);

    void setSelectedColorRid(int colorRid);


    void updateIndicator(int leftX, int rightX, float leftFactor, boolean forward);

    void scrollIndicator(int leftX, int rightX, float leftFactor, boolean useHeight);

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();


    void reset();

    void setTabRange(int position, int offset);

    void selectTab(int position, int offset);
}
