/*
 * Node of a category tree shown in a picker wheel: subLevels holds child nodes, and
 * getPickerViewText returns enumName as the text the picker displays.
 */
package com.mironor.album.albummgr.data.pojo;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class AlbumClassify implements IPickerViewData {
    public long enumId;
    public long parentEnumId;
    public String enumName;
    /**
     * Child categories of this node; parentEnumId on a child refers back to a parent's enumId.
     */
    public List<AlbumClassify> subLevels;

    @Override
    public String getPickerViewText() {
        return enumName;
    }
}
