/*
 * The contract a third-party platform integration implements. init, login and logout must run on
 * the main thread, and login and logout finish through LoginCallback.onComplete. The nullable
 * getters expose the signed-in user's profile, app credentials, tokens, signature and last error.
 * encrypt and decrypt are the only methods that take input other than a callback, and unlike most
 * getters they carry no @Nullable mark. The default methods return fixed agreement page addresses
 * that an implementation may override.
 */
package thirdparty;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

public interface ThirdPartyApi {

    @MainThread
    void init();

    /**
     * onComplete takes no arguments, so the outcome of login or logout can only be read afterwards
     * from this interface's getters.
     */
    interface LoginCallback {
        void onComplete();
    }

    @Nullable
    String getErrorCode();

    @Nullable
    String getErrorMessage();

    /**
     * 应用ID
     */
    @Nullable
    String getAppId();

    /**
     * 应用秘钥
     */
    @Nullable
    String getAppKey();

    @Nullable
    String getAccessToken();


    /**
     * 登录
     */
    @MainThread
    void login(LoginCallback callback);

    /**
     * 用户id
     */
    @Nullable
    String getUserId();

    /**
     * 用户昵称
     */
    @Nullable
    String getNickname();

    /**
     * 用户头像
     */
    @Nullable
    String getAvatarUrl();

    /**
     * 用户邮箱
     */
    @Nullable
    String getEmail();


    /**
     * 用户手机号码
     */
    @Nullable
    String getPhone();


    /**
     * 用户性别
     */
    @Nullable
    String getGender();

    /**
     * 用户所在城市
     */
    @Nullable
    String getCity();

    /**
     * 用户所在国家
     */
    @Nullable
    String getCountry();

    /**
     * 用户所用语言
     */
    @Nullable
    String getLanguage();


    /**
     * 用户所在地区
     */
    @Nullable
    String getRegion();

    @Nullable
    String getProtocolVersion();

    /**
     * 加密字符串
     */
    String encrypt(String content);

    /**
     * 签名
     */
    @Nullable
    String getSignature();

    @Nullable
    String getOpenIdToken();

    /**
     * 解密字符串
     */
    String decrypt(String content);

    /**
     * 退出登录
     */
    @MainThread
    void logout(LoginCallback callback);

    /** Web page of the privacy policy. */
    default String getPrivacyPolicyUrl() {
        // Fixed page address with hideNavbar=hide in its query; the four defaults below follow the
        // same pattern and differ only in the agreement path.
        return "https://mp.agreements.example/agreement/privacy?hideNavbar=hide";
    }

    /** Web page of the user agreement. */
    default String getUserAgreementUrl() {
        return "https://mp.agreements.example/agreement/user?hideNavbar=hide";
    }

    default String getServiceProtocolUrl() {
        return "https://mp.agreements.example/agreement/service?hideNavbar=hide";
    }

    default String getProtocolUrl() {
        return "https://mp.agreements.example/agreement/certification?hideNavbar=hide";
    }

    default String getThirdShareProtocolUrl() {
        return "https://mp.agreements.example/agreement/thirdShare?hideNavbar=hide";
    }

    /** The external platform app's album link template (${albumId}, ${albumName}). */
    @Nullable
    String getSyriNorScheme();
}
