package com.tencent.qmethod.pandoraex.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's privacy-monitor SDK config (stubs/, see README): the rules of one module,
 * for one system API ("" = every API of the module).
 */
public class Config {
    public String module;
    public String systemApi = "";
    public final List<Rule> rules = new ArrayList<>();

    public static class Builder {
        final Config config = new Config();

        public Builder module(String module) {
            config.module = module;
            return this;
        }

        public Builder systemApi(String api) {
            config.systemApi = api == null ? "" : api;
            return this;
        }

        public Builder addRule(Rule rule) {
            config.rules.add(rule);
            return this;
        }

        public Config build() {
            return config;
        }
    }
}
