/*
 * Holds only region and https, fewer settings than the SDK's config.
 */
package com.tencent.cos.xml;

/** Stand-in for the COS SDK's service config (stubs/, see README). */
public class CosXmlServiceConfig {
    public String region;
    public boolean https = true;

    public static class Builder {
        final CosXmlServiceConfig config = new CosXmlServiceConfig();

        public Builder setRegion(String region) {
            config.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            config.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return config;
        }
    }
}
