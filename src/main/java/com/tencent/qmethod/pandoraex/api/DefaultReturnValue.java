/*
 * Keeps process-wide fallback values for device identifiers, SIM and phone-line fields, location
 * and cell location, and returns them from static getters. A Builder collects the values, and
 * initWithBuilder copies them into the static fields in one step. Until that call, the string and
 * byte-array getters return null. The two location getters instead return a newly made empty
 * placeholder unless the matching builder setter was called.
 */
package com.tencent.qmethod.pandoraex.api;

import android.location.Location;
import android.telephony.CellLocation;

/**
 * @desc 默认返回值。
 */
public class DefaultReturnValue {
    private static String sDefaultMac;
    private static byte[] sDefaultHardwareAddress;
    private static String sDefaultImei;
    private static String sDefaultDeviceId;
    private static String sDefaultImsi;
    private static String sDefaultMeid;
    private static String sDefaultAndroidId;
    private static String sDefaultLineNumber;
    private static String sDefaultSimSerialNumber;
    private static String sDefaultSimOperator;
    private static Location sDefaultLocation;
    /**
     * Separates "never set" from "set to null": after defaultLocation(null) this is true, so the
     * getter returns null instead of the placeholder.
     */
    private static boolean isSetDefaultLocation;
    private static CellLocation sDefaultCellLocation;
    /**
     * Same role as isSetDefaultLocation, for the cell location getter.
     */
    private static boolean isSetDefaultCellLocation;

    public static String getsDefaultMac() {
        return sDefaultMac;
    }

    public static byte[] getsDefaultHardwareAddress() {
        return sDefaultHardwareAddress;
    }

    public static String getsDefaultImei() {
        return sDefaultImei;
    }

    public static String getsDefaultDeviceId() {
        return sDefaultDeviceId;
    }

    public static String getsDefaultImsi() {
        return sDefaultImsi;
    }

    public static String getsDefaultMeid() {
        return sDefaultMeid;
    }

    public static String getsDefaultAndroidId() {
        return sDefaultAndroidId;
    }

    public static String getsDefaultLineNumber() {
        return sDefaultLineNumber;
    }

    public static String getsDefaultSimSerialNumber() {
        return sDefaultSimSerialNumber;
    }

    public static String getsDefaultSimOperator() {
        return sDefaultSimOperator;
    }

    /**
     * Returns the configured value only when the flag is set, even if that value is null;
     * otherwise it builds a new Location.
     */
    public static Location getsDefaultLocation() {
        if (isSetDefaultLocation) {
            return sDefaultLocation;
        }
        // A new object is made on each call, so a caller changing the returned Location does not
        // affect later calls.
        Location ll = new Location("");
        return ll;
    }

    /**
     * Same flag-then-fallback rule as getsDefaultLocation, with an empty CellLocation as the
     * fallback.
     */
    public static CellLocation getsDefaultCellLocation() {
        if (isSetDefaultCellLocation) {
            return sDefaultCellLocation;
        }
        // The fallback reports isEmpty() as true and ignores the other two overrides, so it
        // carries no cell data.
        return new CellLocation() {
            @Override
            public void fillInNotifierBundle(android.os.Bundle bundle) {
            }

            @Override
            public boolean isEmpty() {
                return true;
            }

            @Override
            public void setStateInvalid() {
            }
        };
    }

    /**
     * 初始化默认返回值
     */
    public static void initWithBuilder(Builder builder) {
        // Every field is overwritten, including with null or false for anything the builder never
        // set, so a second call fully replaces the first. A null builder throws
        // NullPointerException here, before any field is changed.
        sDefaultMac = builder.mDefaultMac;
        // Only the array reference is stored, so later writes into the caller's array show up in
        // what getsDefaultHardwareAddress returns.
        sDefaultHardwareAddress = builder.mDefaultHardwareAddress;
        sDefaultImei = builder.mDefaultImei;
        sDefaultDeviceId = builder.mDefaultDeviceId;
        sDefaultImsi = builder.mDefaultImsi;
        sDefaultMeid = builder.mDefaultMeid;
        sDefaultAndroidId = builder.mDefaultAndroidId;
        sDefaultLineNumber = builder.mDefaultLineNumber;
        sDefaultSimSerialNumber = builder.mDefaultSimSerialNumber;
        sDefaultSimOperator = builder.mDefaultSimOperator;
        sDefaultLocation = builder.mDefaultLocation;
        isSetDefaultLocation = builder.isSetDefaultLocation;
        sDefaultCellLocation = builder.mDefaultCellLocation;
        isSetDefaultCellLocation = builder.isSetDefaultCellLocation;
    }


    /**
     * Each setter stores its value and returns this for chaining. Nothing becomes visible to the
     * getters until the builder is passed to initWithBuilder.
     */
    public final static class Builder {
        private String mDefaultMac;
        private byte[] mDefaultHardwareAddress;
        private String mDefaultImei;
        private String mDefaultDeviceId;
        private String mDefaultImsi;
        private String mDefaultMeid;
        private String mDefaultAndroidId;
        private String mDefaultLineNumber;
        private String mDefaultSimSerialNumber;
        private String mDefaultSimOperator;
        private Location mDefaultLocation;
        private boolean isSetDefaultLocation;
        private CellLocation mDefaultCellLocation;
        private boolean isSetDefaultCellLocation;

        public Builder() {

        }

        public Builder defaultMac(String value) {
            mDefaultMac = value;
            return this;
        }

        public Builder defaultHardwareAddress(byte[] value) {
            mDefaultHardwareAddress = value;
            return this;
        }

        public Builder defaultImei(String value) {
            mDefaultImei = value;
            return this;
        }

        public Builder defaultDeviceId(String value) {
            mDefaultDeviceId = value;
            return this;
        }

        public Builder defaultImsi(String value) {
            mDefaultImsi = value;
            return this;
        }

        public Builder defaultMeid(String value) {
            mDefaultMeid = value;
            return this;
        }

        public Builder defaultAndroidId(String value) {
            mDefaultAndroidId = value;
            return this;
        }

        public Builder defaultLineNumber(String value) {
            mDefaultLineNumber = value;
            return this;
        }

        public Builder defaultSimSerialNumber(String value) {
            mDefaultSimSerialNumber = value;
            return this;
        }

        public Builder defaultSimOperator(String value) {
            mDefaultSimOperator = value;
            return this;
        }

        public Builder defaultLocation(Location location) {
            mDefaultLocation = location;
            // The flag is set even when location is null, which makes an explicit null win over
            // the placeholder.
            isSetDefaultLocation = true;
            return this;
        }

        public Builder defaultCellLocation(CellLocation location) {
            mDefaultCellLocation = location;
            // As in defaultLocation, passing null here still marks the cell location as set.
            isSetDefaultCellLocation = true;
            return this;
        }
    }

}
