/*
 * Models an income response envelope with an int code, a msg and a MineIncomeData payload. The
 * payload holds a withdraw amount, an end date string, a link for more detail and a fake flag.
 * Every accessor is a plain getter or setter.
 */
package com.lordaren.minemodule.model;

public class MineIncomeDataBean {
    private int code;
    private MineIncomeData data;
    private String msg;

    public int getCode() {
        return code;
    }

    public MineIncomeData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(MineIncomeData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Nested static class, so it can be built and filled without an outer MineIncomeDataBean
     * instance.
     */
    public static class MineIncomeData {
        private boolean fake;
        private String endDate;
        private String moreUrl;
        /**
         * Stored as a double; a default-built instance reads 0.0 here and false for fake.
         */
        private double withdraw;

        public String getEndDate() {
            return endDate;
        }

        public String getMoreUrl() {
            return moreUrl;
        }

        public double getWithdraw() {
            return withdraw;
        }

        public boolean isFake() {
            return fake;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setFake(boolean fake) {
            this.fake = fake;
        }

        public void setMoreUrl(String moreUrl) {
            this.moreUrl = moreUrl;
        }

        public void setWithdraw(double withdraw) {
            this.withdraw = withdraw;
        }
    }
}
