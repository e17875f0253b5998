/*
 * Receives raw JSON messages from a web page as a MessageListener, parses each one and posts it
 * through EventBus, so dispatch runs later rather than inside onMessage. dispatch chooses a
 * handler from the action string. Navigation, toast, loading and face-verification messages are
 * handled directly, and the rest go to a JsActionHandler created on first use for the same
 * fragment. Unparseable messages are only printed, and an unknown or missing action does nothing.
 */
package app.webhost;

import com.lordaren.toolsmodule.webview.WebViewFragment;
import com.lordaren.toolsmodule.webview.base.BaseWebFragment;

import id.ActionConstants;

import scheme.SchemeRouter;

import loading.LoadingDialog;

import navigation.AppNavigator;

import app.toast.ToastUtils;

import event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBridge implements MessageListener
{
    public BaseWebFragment fragment;
    /**
     * Created lazily by getJsHandler; read it through that method, because it stays null until it
     * is first needed.
     */
    public JsActionHandler jsHandler;

    public WebBridge(BaseWebFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onMessage(String jsjon)
    {
        try
        {
            // Parsing happens before posting, so a malformed message never reaches dispatch.
            final JSONObject jsobj = new JSONObject(jsjon);
            EventBus.getInstance().post(new EventBus.Task()
            {
                @Override
                public void call()
                {
                    dispatch(jsobj);
                }
            });
        }
        catch (JSONException json)
        {
            json.printStackTrace();
        }
    }

    public JsActionHandler getJsHandler()
    {
        if (jsHandler == null)
        {
            // Built once per bridge with the fragment held at that moment; replacing fragment
            // later does not update the handler.
            jsHandler = new JsActionHandler(fragment);
        }
        return jsHandler;
    }

    public final void dispatch(JSONObject json)
    {
        // optString returns "" for a missing action, so the equals chain never meets null and no
        // branch matches.
        String action = json.optString("action");

        if (action.equals("pop_window"))
        {
            AppNavigator.getInstance().back();
        }
        else if (action.equals(ActionConstants.ACTION_OPEN_PAGE))
        {
            // Open-page requests pop the navigation stack back to the web page tag; the false flag
            // is passed to popTo unchanged.
            AppNavigator.getInstance().popTo(BaseWebFragment.getPageTag(), false);
        }
        else if (action.equals("open_in_browser"))
        {
            getJsHandler().openInBrowser(json);
        }
        else if (action.equals("control_get_deviceinfo"))
        {
            getJsHandler().replyDeviceState(json);
        }
        else if (action.equals("pay_getuesrinfo"))
        {
            getJsHandler().replyHardwareInfo(json);
        }
        else if (action.equals("toast"))
        {
            ToastUtils.postTextToast(json.optString("msg"));
        }
        else if (action.equals("goto_login_page"))
        {
            // Login goes through a scheme URL handled by SchemeRouter, not through a direct
            // fragment push.
            SchemeRouter.createRequest("tmpodcast://open/user?page=login").start();
        }
        else if (action.equals("save_image_to_photos_album"))
        {
            getJsHandler().saveImage(json);
        }
        else if (action.equals("control_inapp_url"))
        {
            getJsHandler().openInApp(json);
        }
        else if (action.equals("write_string"))
        {
            getJsHandler().writeString(json);
        }
        else if (action.equals("read_string"))
        {
            getJsHandler().readStorage(json);
        }
        else if (action.equals("delet_string"))
        {
            getJsHandler().deleteString(json);
        }
        else if (action.equals("web_set_top_right_share_data"))
        {
            ((WebViewFragment)fragment).showShareButton(json);
        }
        else if (action.equals("set_control_slideback"))
        {
            // Swipe-back is disabled whatever the message holds, and nothing here turns it back
            // on.
            fragment.setSwipeBackEnable(false);
        }
        else if (action.equals("control_share_webpage"))
        {
            getJsHandler().shareWebpage(json);
        }
        else if (action.equals("listen_to_third"))
        {
            getJsHandler().showToast(json);
        }
        else if (action.equals(ActionConstants.ACTION_APP_INFO))
        {
            getJsHandler().replyAppInfo(json);
        }
        else if (action.equals(ActionConstants.ACTION_SET_TITLE))
        {
            ((WebViewFragment)fragment).setTitle(json.optString("name"));
        }
        else if (action.equals("set_title_color"))
        {
            ((WebViewFragment)fragment).setTitleColor(json.optString("titleColor"));
        }
        // 人脸识别结果回调
        else if (action.equals(ActionConstants.ACTION_FACE_VERIFY))
        {
            // Face-verification status goes to the shared FaceVerifyManager, which notifies
            // observers at once only when the page reports a button click.
            FaceVerifyManager.getInstance().onStatusUpdate(json);
        }
        else if (action.equals(ActionConstants.ACTION_SHOW_LOADING))
        {
            LoadingDialog.show();
        }
        else if(action.equals(ActionConstants.ACTION_HIDE_LOADING))
        {
            LoadingDialog.dismiss();
        }
        else if(action.equals(ActionConstants.ACTION_CALL_WEEX))
        {
            getJsHandler().callWeex(json);
        }
        else if(action.equals(ActionConstants.ACTION_DEVICE_ID))
        {
            getJsHandler().replyDeviceId(json);
        }
    }
}
