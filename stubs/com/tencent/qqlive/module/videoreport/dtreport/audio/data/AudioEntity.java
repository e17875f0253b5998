package com.tencent.qqlive.module.videoreport.dtreport.audio.data;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's reporting SDK audio info (stubs/, see README). */
public class AudioEntity {
    public String contentId;
    public final Map<String, Object> customParams = new HashMap<>();

    public static class Builder {
        final AudioEntity entity = new AudioEntity();

        public Builder setContentId(String id) {
            entity.contentId = id;
            return this;
        }

        public Builder addCustomParams(Map<String, ?> params) {
            entity.customParams.putAll(params);
            return this;
        }

        public AudioEntity build() {
            return entity;
        }
    }
}
