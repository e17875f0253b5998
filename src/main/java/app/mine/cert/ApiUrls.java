/*
 * Assembles absolute request URLs for the creator-center backend by appending a fixed endpoint
 * path, and sometimes query parameters, to one shared base address. Every method is a pure string
 * concatenation with no I/O, so a result depends only on the base and the arguments. Callers issue
 * the request themselves; MineRouter.openIncome, for one, opens incomeIndexUrl as an in-app page.
 */
package app.mine.cert;

import config.ServerConfig;

public class ApiUrls {
    /**
     * Evaluated once when the class is first loaded, so every URL built afterwards shares the same
     * base for the life of the process.
     */
    public static final String BASE_URL = ServerConfig.selectUrl(
            "https://mp.creator.example",
            "https://mp.creator.example"
    );

    /**
     * 收益总览url
     */
    public static String overviewUrl() {
        return BASE_URL + "/api/v1/datacenter/overview?"
                + "&type=" + "all";
    }

    /**
     * 数据中心专辑列表
     */
    public static String albumListUrl() {
        return BASE_URL + "/api/v1/datacenter/album/list?"
                + "&size=" + 3;
    }

    /**
     * 合约列表
     * @param pageNo
     * @param pageSize
     * @param albumType
     */
    public static String contractListUrl(int pageNo,int pageSize, int albumType) {
        return BASE_URL + "/api/v1/copyright/contract/list?"
                + "pn="+pageNo
                + "&rn="+pageSize
                + "&albumType=" + albumType;
    }

    /**
     * 认证状态
     */
    public static String certInfoUrl() {
        return BASE_URL + "/api/v1/user/certification/info?";
    }

    /**
     * 根据银行卡号解析银行名称
     * @param bandNum
     */
    public static String parseBankCardUrl(String bandNum) {
        // The card number is concatenated exactly as given, with no URL encoding applied.
        return BASE_URL + "/api/v1/user/certification/parseBankCard?bankNum="+bandNum;
    }

    /**
     * 获取收款账号信息
     */
    public static String bankInfoUrl() {
        return BASE_URL + "/api/v1/user/certification/bankInfo?";
    }

    /**
     * 收益信息
     */
    public static String incomeUrl() {
        return BASE_URL + "/api/v1/datacenter/income?";
    }

    /**
     * 获取支持的银行接口
     */
    public static String bankListUrl() {
        return BASE_URL + "/api/v1/user/common/bankList";
    }
    /**
     * 获取省份
     */
    public static String provinceUrl(){
        return BASE_URL + "/api/v1/user/common/province";
    }

    /**
     * 获取外部平台信息
     */
    public static String extPlatInfoUrl(){
        return BASE_URL + "/api/v1/user/extPlatInfo?";
    }
    /**
     * 获取其他平台信息
     */
    public static String otherPlatformUrl(){
        return BASE_URL + "/api/v1/user/otherPlatform";

    }

    /**
     * 认证预检查
     */
    public static String preCheckAptitudeUrl(){
        return BASE_URL + "/api/v1/user/certification/preCheckAptitude";
    }
    /**
     * 获取资质选项
     */
    public static String aptitudeOptionsUrl(){
        return BASE_URL + "/api/v1/user/certification/aptitudeOptions";
    }

    /**
     * 获取资质信息
     */
    public static String aptitudeInfoUrl(){
        return BASE_URL + "/api/v1/user/certification/aptitudeInfo";
    }


    public static String initiateCertUrl(String userId){
        return BASE_URL + "/api/v1/user/certification/initiate?";
    }

    public static String evidenceCollectUrl(){
        return BASE_URL + "/api/v1/copyright/seal/evidence/collectIdentity?";
    }


    public static String incomeIndexUrl() {
        // Unlike the /api/v1 paths this is a /mw page address with a preset query flag, and
        // MineRouter.openIncome opens it in a fragment rather than fetching it as data.
        return BASE_URL + "/mw/income/index?transparentTitleView=1";
    }

}
