/*
 * Gives the mine module static entry points for navigation, login gating, event reporting and a
 * permission-gated file fetch. Four services are looked up by class name from ServiceLocator once,
 * at class load, and any may be null, so most methods check first and then do nothing or return
 * null. Pages open either through SchemeRouter requests or by pushing fragments onto AppNavigator;
 * openCertification first goes through ensureLogin, which opens the login page and returns false
 * when no logged-in user info is available.
 */
package app.mine.cert;

import android.Manifest;
import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norravan.mod.widget.BaseFragment;
import com.lordaren.minemodule.view.MineAuthReviewFragment;
import com.lordaren.minemodule.view.MineImagePreviewFragment;
import com.lordaren.minemodule.view.MineRealNameFragment;

import app.account.UserInfoSource;
import app.book.listener.BookFetcher;
import app.toast.ToastUtils;
import navigation.AppNavigator;
import navigation.NavOptions;
import logapi.LogServiceApi;
import service.ServiceLocator;
import scheme.SchemeRouter;
import thirdparty.ThirdPartyApi;
import thirdparty.ThirdPartyModule;
import thirdparty.ThirdPartyShareHandler;
import permission.PermissionCallback;
import permission.PermissionHelper;

import java.util.ArrayList;
import java.util.Map;

public class MineRouter {
    /**
     * Resolved at class initialisation; because the fields are final, a service not registered by
     * then stays null for the rest of the process.
     */
    public static final LogServiceApi reportService = (LogServiceApi) ServiceLocator.getInstance().getService(LogServiceApi.class.getName());
    public static final ThirdPartyModule accountService = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
    public static final BookFetcher certService = (BookFetcher) ServiceLocator.getInstance().getService(BookFetcher.class.getName());
    public static final UserInfoSource aptitudeService = (UserInfoSource) ServiceLocator.getInstance().getService(UserInfoSource.class.getName());


    /**
     * 确认已登录且为vip，否则打开登录页
     */
    public static boolean ensureLogin() {
        // Only isLogin is checked; a missing service or null user info counts as logged out.
        if(getCertInfo() != null && getCertInfo().isLogin()){
            return true;
        } else {
            // Opening the login page is a side effect of a false result, so callers need not open
            // it themselves.
            MineRouter.openLogin();
        }
        return false;
    }

    public static ThirdPartyApi getAccountConfig() {
        if(accountService != null) {
            return accountService.getApiProvider();
        }
        return null;
    }

    public static ThirdPartyShareHandler getFeedConfig() {
        if(accountService != null) {
            return accountService.getThirdPartyHandler();
        }
        return null;
    }

    public static UserInfoSource.UserInfo getCertInfo() {
        if(aptitudeService != null) {
            return aptitudeService.getUserInfo();
        }
        return null;
    }

    public static ThirdPartyModule getAccountService() {
        return accountService;
    }

    public static BookFetcher getCertService(){
        return certService;
    }

    public static UserInfoSource getAptitudeService() {
        return aptitudeService;
    }

    public static void openAlbumManager() {
        SchemeRouter.createRequest("tmpodcast://open/albummgr?page=myAlbum").start();
    }

    public static void openCertification() {
        if(ensureLogin()) {
            // ensureLogin returned true only after this service and its user info were seen
            // non-null, so this path does not check for null again.
            UserInfoSource aptitudeService = getAptitudeService();
            // Auth status 1 shows the review page; every other value leads to the real-name form.
            if(aptitudeService.getUserInfo().getAuthStatus() == 1) {
                AppNavigator.getInstance().push(MineAuthReviewFragment.newInstance());
            } else {
                AppNavigator.getInstance().push(MineRealNameFragment.newInstance());
            }

        }
    }

    public static void showFragment(BaseFragment mineCertificationFragment) {
        AppNavigator.getInstance().push(mineCertificationFragment);
    }

    public static void showImagePreview(ArrayList<String> resultUrl, int position) {
        MineImagePreviewFragment previewFragment = MineImagePreviewFragment.newInstance(position, resultUrl);
        showFragment(previewFragment);
    }

    public static void openIncome() {
        MineRouter.openUrl(ApiUrls.incomeIndexUrl());
    }

    public static void openLogin() {
        SchemeRouter.createRequest("tmpodcast://open/user?page=login").start();
    }

    public static void openRealName() {
        SchemeRouter.createRequest("tmpodcast://open/mine/realName").start();
    }

    public static void openUrl(String url) {
        // Passes null for the title, CSS path and CSS version.
        openFragment(url,null,null,null);
    }
    public static void openFragment(String url,String title,String cssPath, String cssVersion) {
        ThirdPartyModule feed =  getAccountService();
        if(feed != null) {
            // The fragment comes from the third-party module and is pushed with that module's
            // cache path as its navigation tag; with no module registered nothing opens.
            Fragment fragment = feed.createPreviewFragment(null, url, title, cssPath, cssVersion);
            NavOptions options = new NavOptions.NavOptionsBuilder().setTag(feed.getCachePath()).build();
            AppNavigator.getInstance().push(fragment, options);
        }
    }

    /**
     * 上报事件
     */
    public static void reportEvent(@NonNull Object caller, String id) {
        if(reportService != null) {
            // Forwards to reportFailure, the same call setElementId makes; without a log service
            // the event is dropped.
            reportService.reportFailure(caller, id);
        }

    }

    /**
     * 设置元素参数
     */
    public static void setParams(@NonNull Object caller, Map<String,String> params) {
        if(reportService != null) {
            // Same forwarding to setElementParams as setExtraParams; dropped silently without a
            // log service.
            reportService.setElementParams(caller, params);
        }
    }

    /**
     * 设置元素 id
     */
    public static void setElementId(@NonNull Object caller, String id) {
        if(reportService != null) {
            reportService.reportFailure(caller, id);
        }
    }

    /**
     * 额外参数，参数字典
     */
    public static void setExtraParams(@NonNull Object caller, Map<String,String> params) {
        if(reportService != null) {
            reportService.setElementParams(caller, params);
        }
    }


    public interface FileResultCallback{
        void onResult2(String filePath);
    }
    public static void requestStoragePermission(Activity activity, FileResultCallback callback){
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Both external-storage permissions are requested in one call, and the outcome is
        // delivered through the callback below.
        PermissionHelper.requestPermissions(activity, permissions, new PermissionCallback() {
            @Override
            public void onGranted(int i) {
                ThirdPartyModule accountService = getAccountService();
                // Both the third-party module and the book-fetching service must be present,
                // otherwise a granted permission does nothing.
                if (accountService != null && getCertService() != null){
                        // fetchBook gets a null first argument, and only its string result reaches
                        // the caller's callback; a cancel is ignored, so the caller hears nothing
                        // in that case.
                        getCertService().fetchBook(null, new BookFetcher.ResultCallback<String>() {
                            @Override
                            public void onResult(String result) {
                                if(callback != null){
                                    callback.onResult2(result);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                }
            }

            @Override
            public void onDenied(int i, String[] strings, int[] ints) {
                // On denial only a toast is shown and the caller's callback is never invoked.
                ToastUtils.postTextToastSafe("无法获取读取文件的权限");
            }
        });

    }
}
