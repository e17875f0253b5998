package com.tencent.qmethod.pandoraex.api;

/** Stand-in for the maker's privacy-monitor SDK rule (stubs/, see README): scene -> strategy. */
public class Rule {
    public String scene;
    public String strategy;

    public static class Builder {
        final Rule rule = new Rule();

        public Builder scene(String scene) {
            rule.scene = scene;
            return this;
        }

        public Builder strategy(String strategy) {
            rule.strategy = strategy;
            return this;
        }

        public Rule build() {
            return rule;
        }
    }
}
