/*
 * Gson maps the saved certification into strings for the name, card number and card end time, plus
 * an integer card type and status, all read-only through getters.
 */
package com.lordaren.minemodule.model;

/**
 * Saved real-name certification (/api/v1/user/certification/info).
 */
public class MineRealNameInfo {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String realName;
        private String cardNum;
        private String cardEndTime;
        private int cardType;
        /**
         * Integer state sent by the server; 0 when the key is absent.
         */
        private int status;

        public String getRealName() {
            return realName;
        }

        public String getCardNum() {
            return cardNum;
        }

        public String getCardEndTime() {
            return cardEndTime;
        }

        public int getCardType() {
            return cardType;
        }

        public int getStatus() {
            return status;
        }
    }
}
