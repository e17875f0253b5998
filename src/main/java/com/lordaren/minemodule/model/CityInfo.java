/*
 * Three nested levels, province to city to area, each parsed with an id and a name. Each level
 * implements IPickerViewData by returning its name, so any level can feed a picker wheel.
 * MineBankFragment's picker reads these texts through its names helper.
 */
package com.lordaren.minemodule.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A province with its cities and their areas (/api/v1/user/common/province, asset city.json).
 */
public class CityInfo implements IPickerViewData {
    private int id;
    private String name;
    /**
     * Null when the JSON has no city key; nothing here substitutes an empty list.
     */
    private List<CityBean> city;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    /**
     * Returns name unchanged, so a missing name gives a null label.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean implements IPickerViewData {
        private int id;
        private String name;
        private List<AreaDTO> area;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<AreaDTO> getArea() {
            return area;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }

        public static class AreaDTO implements IPickerViewData {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public String getPickerViewText() {
                return name;
            }
        }
    }
}
