/*
 * Flat public record for one album contract: owner uid, album identifiers, contract ids, and sign
 * and expiry values as strings.
 */
package com.lordaren.minemodule.model;

public class MineContract {

    public long loginUid;
    public long albumId;
    public String contractId;
    public String tmeContractId;
    public String signTime;
    public String expireTime;
    /**
     * Kept as a String rather than a boolean, unlike signed below.
     */
    public String expired;
    public String albumImg;
    public String albumName;
    public boolean signed;
}
