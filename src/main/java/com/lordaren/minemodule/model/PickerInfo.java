package com.lordaren.minemodule.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One entry of the two-level picker data (asset update.json): its id, name and children.
 */
public class PickerInfo implements IPickerViewData {
    private String id;
    private String name;
    private List<PickerInfo> data;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<PickerInfo> getData() {
        return data;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
