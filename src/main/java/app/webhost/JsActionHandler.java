/*
 * Carries out the actions a web page requests through WebBridge, each receiving the page's JSON
 * message. It reads device and app info, stores strings under the "webview" preference group,
 * opens pages in the app or a browser, saves images, forwards calls to a Weex service and shows
 * toasts. Replies go back through runJavascript, which calls a dotted callback path on window with
 * one string argument, or through dispatchJsEvent, which fires a DOM CustomEvent. Script delivery
 * skips silently when the fragment or its WebView is null.
 */
package app.webhost;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lordaren.toolsmodule.webview.WebViewFragment;
import com.lordaren.toolsmodule.webview.base.BaseWebFragment;

import app.ui.DensityUtils;

import id.DeviceInfo;
import id.BrowserLauncher;

import org.json.JSONObject;

import permission.PermissionCallback;
import permission.PermissionHelper;

import app.image.ImageLoader;
import imagecallback.ImageLoadCallback;

import codec.Base64Util;

import service.WeexModule;
import service.ServiceLocator;

import event.EventBus;

import app.toast.ToastUtils;

import navigation.AppNavigator;

import prefs.SharedPrefUtil;

public class JsActionHandler
{
    public BaseWebFragment fragment;

    public JsActionHandler(BaseWebFragment fragment)
    {
        this.fragment = fragment;
    }

    public void showToast(JSONObject json)
    {
        Toast.makeText(fragment.getActivity(), json.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * 获取app信息
     */
    public void replyAppInfo(final JSONObject json)
    {
        // optString yields "" for a missing callback, and runJavascript then does nothing.
        runJavascript(json.optString("callback"), DeviceInfo.getAppInfo());
    }

    /**
     * 获取设备信息
     */
    public void replyDeviceId(JSONObject json)
    {
        try
        {
            runJavascript(json.optString("callback"), DeviceInfo.getDeviceId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 设置sharePreference
     */
    public void writeString(JSONObject json)
    {
        // The last flag is passed through to SharedPrefUtil unchanged; the stored value is "" when
        // the page sends no data.
        SharedPrefUtil.putString("webview", json.optString("key"), json.optString("data"), false);
    }

    /**
     * 读取sharePreference
     */
    public void readStorage(JSONObject json)
    {
        String key = json.optString("key");
        // A key that was never set replies with the empty string, which runJavascript passes as
        // one empty argument.
        runJavascript(json.optString("callback"), SharedPrefUtil.getString("webview", key, ""));
    }

    /**
     * 删除sharePreference
     */
    public void deleteString(JSONObject json)
    {
        // Deletion overwrites the value with "", so readStorage cannot tell a deleted key from one
        // that was never written.
        SharedPrefUtil.putString("webview", json.optString("key"), "", false);
    }

    public void replyHardwareInfo(JSONObject json)
    {
        try
        {
            runJavascript(json.optString("callback"), DeviceInfo.getHardwareInfo());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 调用weex
     */
    public void callWeex(JSONObject json)
    {
        // The service is looked up by class name; when none is registered, the call is dropped
        // without a reply.
        WeexModule weex = (WeexModule) ServiceLocator.getInstance().getService(WeexModule.class.getName());
        if (weex == null)
        {
            return;
        }

        // runJavascript serves as the reply callback, so Weex results reach the page the same way
        // as other replies.
        weex.invokeWeexMethod(json.toString(),this::runJavascript);
    }

    /**
     * 获取设备状态
     */
    public void replyDeviceState(JSONObject json)
    {
        String data = DeviceInfo.getDeviceState();

        try
        {
            json.optBoolean("notify_play_state");
            String callback = json.optString("callback");

            // Without a callback, the reply goes to the fixed function name feedback_ardeviceinfo.
            if (!TextUtils.isEmpty(callback))
            {
                runJavascript(callback, data);
            }
            else
            {
                runJavascript("feedback_ardeviceinfo", data);
            }
        }
        catch (Exception e)
        {
        }
    }

    public void shareWebpage(JSONObject json)
    {
        Toast.makeText(fragment.getActivity(), json.toString(), Toast.LENGTH_LONG).show();
        String type = json.optString("type");
        if (!TextUtils.isEmpty(type))
        {
            type.equals("picture");
        }
    }

    /**
     * 在app中打开页面
     */
    public void openInApp(JSONObject json)
    {
        String url = json.optString("url");
        if (fragment != null)
        {
            // A new WebViewFragment is pushed for url; the fragment field is only checked for
            // null, not used.
            WebViewFragment webFragment = WebViewFragment.newInstance(null, url);
            AppNavigator.getInstance().push(webFragment);
        }
    }

    /**
     * 保存图片
     */
    public void saveImage(final JSONObject json)
    {
        if (fragment == null || fragment.getActivity() == null)
        {
            ToastUtils.postTextToast("保存失败，请重试");
            return;
        }

        final FragmentActivity activity = fragment.getActivity();

        final String saveType = json.optString("savetype");
        // Request code 1 is passed to both callbacks, and every save path runs only after the
        // storage permission is granted.
        PermissionHelper.requestPermissions(activity, 1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback()
        {
            @Override
            public void onGranted(int requestCode)
            {
                // Savetype "1" means the image bytes come inline as base64 in imgbase64; any other
                // value, including a missing one, loads the image from url.
                if("1".equals(saveType))
                {
                    String b64Image = json.optString("imgbase64");

                    try
                    {
                        // A decode failure and any exception while saving both end in the same
                        // retry toast.
                        byte[] data = Base64Util.decode(b64Image);

                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                        DensityUtils.saveToAlbum(activity, bitmap);
                    }
                    catch(Exception e)
                    {
                        ToastUtils.postTextToast("保存失败，请重试");

                    }
                }
                else
                {
                    String url = json.optString("url");
                    // An empty url ends the request without a toast; the loader fetches a 400 by
                    // 400 thumbnail, not the full-size image.
                    if (!TextUtils.isEmpty(url))
                    {
                        // 从网络加载图片
                        ImageLoader.getLoader().loadThumbnail(url, 400, 400, new ImageLoadCallback<Bitmap>()
                        {
                            @Override
                            public void onSuccess(Bitmap data)
                            {
                                DensityUtils.saveToAlbum(activity, data);
                            }

                            @Override
                            public void onFailure(Throwable e)
                            {

                            }
                        });
                    }
                }

            }

            @Override
            public void onDenied(int requestCode, String[] permissions, int[] grantResults)
            {
                ToastUtils.postTextToast("无法获取权限");
            }
        });
    }

    public void dispatchJsEvent(String eventname, String data)
    {
        if(TextUtils.isEmpty(eventname))
        {
            return;
        }

        try
        {
            StringBuilder builder = new StringBuilder();
            // String.valueOf turns null data into the text "null", and JSONObject.quote escapes
            // both values as JS string literals, so quotes and backslashes in them stay inside the
            // literals.
            String script = "var event = document.createEvent('CustomEvent');event.data = " + JSONObject.quote(String.valueOf(data)) + ";";
            // initEvent with false, false creates an event that neither bubbles nor can be
            // cancelled, so listeners have to be registered on document itself.
            script += "event.initEvent(" + JSONObject.quote(eventname) + ", false, false);";
            script += "document.dispatchEvent(event);";

            builder.append("javascript:").append(script);

            // Unlike runJavascript, this runs the script directly through loadUrl on the caller's
            // thread, without EventBus.
            if (fragment != null && fragment.getWebView() != null)
            {
                fragment.getWebView().loadUrl(builder.toString());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void runJavascript(final String method, final String data)
    {
        if(TextUtils.isEmpty(method))
        {
            return;
        }

        try
        {
            final StringBuilder builder = new StringBuilder();
            builder.append("javascript:");
            // The method path is split on dots and walked from window, with c keeping the parent,
            // so "app.cb" calls window.app.cb with this set to window.app; a missing segment stops
            // the walk, and a target that is not a function does nothing.
            builder.append("(function(){var p=").append(JSONObject.quote(method)).append(".split('.');");
            builder.append("var o=window;var c=window;");
            builder.append("for(var i=0;i<p.length&&o!=null;i++){c=o;o=o[p[i]];}");
            builder.append("if(typeof o==='function'){o.apply(c,");

            // Null data calls the function with no arguments, "" with one empty string, and
            // anything else with one quoted string.
            if (data == null)
            {
                builder.append("[]");
            }
            else if ("".equals(data))
            {
                builder.append("['']");
            }
            else
            {
                // Single quotes become &#39; before quoting, so data "it's" reaches the page as
                // "it&#39;s".
                String tmp = data.replaceAll("'", "&#39;");
                builder.append("[").append(JSONObject.quote(tmp)).append("]");
            }
            builder.append(");}})()");

            final String dr = builder.toString();
            // The script is built now but runs later through EventBus, and the fragment and
            // WebView are checked again at that point.
            EventBus.getInstance().post(new EventBus.Task()
            {
                @Override
                public void call()
                {
                    if (fragment != null && fragment.getWebView() != null)
                    {
                        fragment.getWebView().evaluateJavascript(dr, null);
                    }
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void openInBrowser(JSONObject json)
    {
        // The fragment check only gates the call; a missing url reaches BrowserLauncher as "".
        String url = json.optString("url");
        if (fragment != null)
        {
            BrowserLauncher.open(fragment.getActivity(), url);
        }
    }
}
