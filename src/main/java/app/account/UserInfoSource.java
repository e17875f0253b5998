/*
 * Contract for a source of the current user's profile: getUserInfo returns a non-null UserInfo
 * directly, while requestUserInfo reports through Callback2 with either the data or a failure code
 * and message. clearUserInfo, logout and the onStart/onStop pair complete the contract. UserInfo
 * exposes the profile fields and has setters only for the auth and aptitude statuses.
 */
package app.account;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户信息接口
 */
public interface UserInfoSource {
    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    @NonNull
    UserInfo getUserInfo();

    /**
     * 请求用户信息
     */
    void requestUserInfo(Callback2<UserInfo> callback);

    void clearUserInfo();

    /** Logs the account out. */
    void logout();

    void onStart();

    void onStop();

    /**
     * 用户信息
     */
    interface UserInfo {
        int getCoins();

        int getAuthStatus();

        int getAptitudeStatus();

        String getToken();

        String getAvatarUrl();

        String getBirthday();

        String getCity();

        String getNickname();

        long getUserId();

        String getPhone();

        boolean isLoggedIn();

        boolean isLogin();

        String getSignature();

        int getFollowCount();

        int getFansCount();

        void setAptitudeStatus(int aptitudeStatus);

        void setAuthStatus(int authStatus);

        boolean isVerified();
    }

    /**
     * 回调2接口
     *
     * @param <T> 类型
     */
    interface Callback2<T> {
        /**
         * succeeded
         *
         * @param data data
         */
        void onSuc(T data);

        /**
         * failed
         *
         * @param code    code
         * @param message message
         */
        void onFail(int code, String message);
    }

    /**
     * SOURCE retention drops these annotations from compiled classes; they serve only as
     * compile-time markers for the int constants they group.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StateDef {
        /**
         * In each of the three groups, -1 marks a failed or invalid value, and 0 is the idle or
         * none value.
         */
        int STATE_FAILED = -1;
        int STATE_IDLE = 0;
        int STATE_LOADING = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface TypeDef {
        int TYPE_NONE = 0;
        int TYPE_TEXT = 1;
        int TYPE_IMAGE = 2;
        int TYPE_VIDEO = 3;
        int TYPE_INVALID = -1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ModeDef {
        int MODE_NONE = 0;
        int MODE_ONE = 1;
        int MODE_TWO = 2;
        int MODE_THREE = 3;
        int MODE_INVALID = -1;
    }
}
