/*
 * Holds one bank account as plain properties. MineBankFragment fills it from its form and hands it
 * to the presenter for saving, and copies a loaded one back into the form. The three area ids have
 * no separate setters and are written together by setArea.
 */
package com.lordaren.minemodule.model;

/**
 * Bank settlement account (/api/v1/user/certification/bankInfo, data.bank).
 */
public class BankSettlementInfo {
    private String accountName;
    /**
     * Card number kept as a string, trimmed by the fragment before it is set.
     */
    private String bankNum;
    private String bankName;
    private String branchName;
    private int bankProvinceId;
    private int bankCityId;
    private int bankCountyId;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public int getBankProvinceId() {
        return bankProvinceId;
    }

    public int getBankCityId() {
        return bankCityId;
    }

    public int getBankCountyId() {
        return bankCountyId;
    }

    /**
     * All three ids change at once; MineBankFragment.save refuses a county id of 0.
     */
    public void setArea(int provinceId, int cityId, int countyId) {
        this.bankProvinceId = provinceId;
        this.bankCityId = cityId;
        this.bankCountyId = countyId;
    }
}
