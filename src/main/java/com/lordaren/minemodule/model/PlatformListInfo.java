/*
 * Wraps the parsed list of PlatformInfo entries under data, with no paging fields and no setters.
 */
package com.lordaren.minemodule.model;

import java.util.List;

/**
 * Other-platform list (/api/v1/user/extPlatInfo).
 */
public class PlatformListInfo {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<PlatformInfo> list;

        public List<PlatformInfo> getList() {
            return list;
        }
    }
}
