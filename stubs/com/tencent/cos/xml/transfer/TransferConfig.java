package com.tencent.cos.xml.transfer;

/** Stand-in for the COS SDK's transfer config (stubs/, see README). */
public class TransferConfig {
    public long divisionForUpload;
    public long sliceSizeForUpload;

    public static class Builder {
        final TransferConfig config = new TransferConfig();

        /**
         * The stub only stores this size: its upload never splits a file, unlike the SDK, which
         * uploads large files in parts.
         */
        public Builder setDivisionForUpload(long size) {
            config.divisionForUpload = size;
            return this;
        }

        public Builder setSliceSizeForUpload(long size) {
            config.sliceSizeForUpload = size;
            return this;
        }

        public TransferConfig build() {
            return config;
        }
    }
}
