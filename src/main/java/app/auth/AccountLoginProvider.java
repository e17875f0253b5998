package app.auth;

import androidx.annotation.NonNull;

import com.norravan.account.AccountFacade;
import com.norravan.account.AccountMgr;

import app.account.UserInfoSource;
import app.model2.SlotConfig;

/**
 * The account service other modules find under UserInfoSource: the logged-in user as
 * UserInfoSource.UserInfo. What each getter gives is what its callers read from it.
 */
public class AccountLoginProvider implements UserInfoSource {

    /** A view of the account at the time it was taken. */
    static class AccountUserInfo implements UserInfo {
        private final SlotConfig account;
        private final boolean loggedIn;

        AccountUserInfo(SlotConfig account, boolean loggedIn) {
            this.account = account;
            this.loggedIn = loggedIn;
        }

        @Override
        public int getCoins() {
            return 0;
        }

        /** Certification state (1 = under review). */
        @Override
        public int getAuthStatus() {
            return account.getRetry().maxRetries;
        }

        /** Qualification (aptitude) state (2 = passed). */
        @Override
        public int getAptitudeStatus() {
            return account.getRetry().timeout;
        }

        /** The login ticket (sent with uploads). */
        @Override
        public String getToken() {
            return account.getAuthToken();
        }

        @Override
        public String getAvatarUrl() {
            return account.getHost();
        }

        @Override
        public String getBirthday() {
            return account.getRemark();
        }

        /** The avatar URL (the Mine header's picture, an album anchor's cover). */
        @Override
        public String getCity() {
            return account.getHost();
        }

        /** The nickname (the Mine header's name line, an album's anchor name). */
        @Override
        public String getNickname() {
            return account.getSource();
        }

        /** The user id. */
        @Override
        public long getUserId() {
            return account.getTimestamp();
        }

        @Override
        public String getPhone() {
            return account.getSummary();
        }

        @Override
        public boolean isLoggedIn() {
            return loggedIn;
        }

        /** Logged in. */
        @Override
        public boolean isLogin() {
            return loggedIn;
        }

        @Override
        public String getSignature() {
            return account.getRegion();
        }

        /** Works uploaded (1 = yes). */
        @Override
        public int getFollowCount() {
            return account.getRetry().backoff;
        }

        @Override
        public int getFansCount() {
            return 0;
        }

        /** Caches the qualification state (the account's RetryState is shared with the held account). */
        @Override
        public void setAptitudeStatus(int aptitudeStatus) {
            account.getRetry().timeout = aptitudeStatus;
        }

        /** Caches the certification state (2 = verified) and tells the pages that show it. */
        @Override
        public void setAuthStatus(int authStatus) {
            account.getRetry().maxRetries = authStatus;
            AccountFacade.getInstance().dispatchAuthState(true);
        }

        /** Real-name certification passed. */
        @Override
        public boolean isVerified() {
            return account.getRetry().maxRetries == 2;
        }
    }

    @NonNull
    @Override
    public UserInfo getUserInfo() {
        AccountMgr mgr = AccountMgr.getInstance();
        return new AccountUserInfo(mgr.copyAccount(), mgr.isLoggedIn());
    }

    @Override
    public void requestUserInfo(Callback2<UserInfo> callback) {
        AccountMgr.getInstance().refreshAccount(new ApiCallback<SlotConfig>() {
            @Override
            public void onSuc(SlotConfig data) {
                if (callback != null) {
                    callback.onSuc(new AccountUserInfo(data, AccountMgr.getInstance().isLoggedIn()));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /** Fetches the profile again. */
    @Override
    public void clearUserInfo() {
        AccountMgr.getInstance().refreshUserInfo();
    }

    @Override
    public void logout() {
        AccountMgr.getInstance().logout();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
