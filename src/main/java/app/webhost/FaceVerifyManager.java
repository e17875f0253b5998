/*
 * Drives the follow-up after a web face-recognition flow. start shows a confirm dialog, and either
 * button runs checkResult, which reports a result the page has already pushed or else polls the
 * server by order number. Page status arrives through onStatusUpdate, which sets resultReady.
 * Server replies go through onQueryResult, which on "success" reports and tears down; otherwise
 * scheduleRetry polls again, at most once a second, until the tick count reaches MAX_RETRY, the
 * timer is gone or the web page has left the top. Results leave through notifyVerifyResult to
 * PlatformListener observers, and finishVerify resets the polling state.
 */
package app.webhost;

import android.text.TextUtils;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.toolsmodule.webview.WebViewFragment;

import app.ui.CountdownTimer;

import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.toast.ToastUtils;

import app.dialog.ConfirmDialog;

import app.support.AppHolder;

import navigation.AppNavigator;

import loading.LoadingDialog;

import event.EventBus;

import thirdparty.PlatformListener;

public class FaceVerifyManager implements CountdownTimer.TimerListener
{
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object; every getInstance caller shares this one instance and its mutable fields.
     */
    public static volatile FaceVerifyManager instance;

    public static FaceVerifyManager getInstance()
    {
        if (instance == null)
        {
            synchronized (FaceVerifyManager.class)
            {
                if (instance == null)
                {
                    instance = new FaceVerifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by reset and read by isStale; start does not update it.
     */
    public long lastStartTime;

    public ConfirmDialog dialog;

    public CountdownTimer timer;

    /**
     * Upper bound on queryCount, which only onTimer raises; scheduleRetry stops polling once the
     * count reaches it.
     */
    public static final int MAX_RETRY = 4;

    /**
     * Time the latest request was sent; scheduleRetry uses it to space requests at least 1000 ms
     * apart.
     */
    public long queryStartTime;

    public int queryCount;

    public String baseUrl;
    public String status;

    public String orderNo;

    public String authType;

    // authType 为 "authc" 时为 0，否则为 1
    public int authState;

    /**
     * True once onStatusUpdate has run, after which checkResult reports at once instead of
     * polling; only reset clears it.
     */
    public boolean resultReady;

    /**
     * Set only when the server query returns success; onStatusUpdate clears it.
     */
    public boolean passed;

    /**
     * True when the page sent isClickBtn 1, which makes updateAuthState notify observers
     * immediately.
     */
    public boolean clickBtn;

    public void reset()
    {
        resultReady = false;

        lastStartTime = System.currentTimeMillis();
    }

    /**
     * The query parameters are stored before the activity check, so they are kept even when no
     * dialog can be shown.
     */
    public void start(String baseUrl, String orderNo, String authType)
    {
        this.baseUrl = baseUrl;
        this.orderNo = orderNo;
        this.authType = authType;

        if (AppHolder.getCurrentActivity() == null)
        {
            return;
        }

        this.dialog = new ConfirmDialog.Builder(AppHolder.getCurrentActivity())
            .setTitle("人脸识别")
            .setDesc("人脸识别流程中断，请问您是否已完成人脸识别？")
            .setYesText("我已完成").setNoText("再试一次")
            .setYesListener(this::onPositiveClick)
            .setNoListener(this::onNegativeClick).create();
        dialog.showDialog();
    }

    private void onPositiveClick(View view)
    {
        EventCollector.getInstance().onViewClickedBefore(view);
        checkResult();
        EventCollector.getInstance().onViewClicked(view);
    }

    private void onNegativeClick(View view)
    {
        EventCollector.getInstance().onViewClickedBefore(view);
        checkResult();
        EventCollector.getInstance().onViewClicked(view);
    }

    public final void cancelTimer()
    {
        if (timer != null)
        {
            timer.stop();
            timer = null;
        }
    }

    /**
     * Example: reset at 10000 ms and now at 18001 ms gives 8001 > 8000, so the state is stale;
     * exactly 8000 ms is not.
     */
    public boolean isStale()
    {
        return System.currentTimeMillis() - lastStartTime > 8 * 1000;
    }

    /**
     * Clears loading, the timer and the retry count so a later checkResult starts polling afresh;
     * resultReady is left unchanged.
     */
    public final void finishVerify()
    {
        LoadingDialog.dismiss();
        cancelTimer();
        queryCount = 0;
        if (dialog != null)
        {
            dialog.dismiss();
        }
        closeWebPopup();
    }

    // 关闭认证弹窗
    public final void closeWebPopup()
    {
        // After 500 ms, a web page is popped only if a WebViewFragment is still on top; if another
        // fragment is on top by then, nothing is popped.
        EventBus.getInstance().postDelayed(500, new EventBus.Task()
        {
            @Override
            public void call()
            {
                if (AppNavigator.getInstance().getTopFragment() instanceof WebViewFragment)
                {
                    AppNavigator.getInstance().back();
                }
            }
        });
    }

    /**
     * Missing keys read as "" or 0 through optString and optInt, so a message without isClickBtn
     * leaves clickBtn false and sends no notification, though resultReady still becomes true.
     */
    public void onStatusUpdate(JSONObject json)
    {
        this.status = json.optString("status");
        this.clickBtn = (json.optInt("isClickBtn") == 1);
        this.authType = json.optString("authType");

        this.passed = false;
        updateAuthState();
    }

    public final void updateAuthState()
    {
        // authState is 0 only for the exact string "authc"; an empty or any other type gives 1.
        if(!TextUtils.isEmpty(authType) && "authc".equals(authType))
        {
            authState = 0;
        }
        else
        {
            authState = 1;
        }

        // Reached with passed true from onQueryResult, or with clickBtn true from onStatusUpdate.
        if (passed || clickBtn)
        {
            notifyVerifyResult();
        }
        resultReady = true;
    }

    @Override
    public void onTimer(CountdownTimer timer)
    {
        // Each timer callback adds one; scheduleRetry caps polling by this count, not by elapsed
        // time.
        queryCount ++;
    }

    public void checkResult()
    {
        if (!resultReady)
        {
            LoadingDialog.show("查询结果中...");
            requestResult();
            // A running timer is reused, so pressing a button again while polling does not reset
            // the tick count.
            if (timer == null)
            {
                this.timer = new CountdownTimer(this);
                timer.start(1000);
            }
        }
        else
        {
            notifyVerifyResult();
        }
    }

    public final void requestResult()
    {
        queryStartTime = System.currentTimeMillis();
        // orderNo is appended to the query as given, with no encoding step here.
        HttpRequest request = HttpRequest.create(baseUrl + "?orderNo=" + orderNo);
        HttpClient2.getInstance().getClient().enqueue(request, response ->
        {
            FaceVerifyManager.this.onQueryResult(response);
        });
    }

    private void onQueryResult(HttpResponse response)
    {
        String txt = response.getBodyText();
        try
        {
            JSONObject json = new JSONObject(txt);

            // getJSONObject throws when data is missing or is not an object; the catch then
            // retries, as for any non-success result.
            JSONObject jsonData = json.getJSONObject("data");
            status = jsonData.optString("result");
            if (!TextUtils.isEmpty(status) && status.equals("success"))
            {
                ToastUtils.postTextToast("您已完成人脸识别");
                passed = true;
                // updateAuthState notifies observers because passed is now true; finishVerify then
                // removes the dialog and the timer and closes the web page.
                updateAuthState();
                finishVerify();
            }
            else
            {
                scheduleRetry();
            }
        }
        catch (JSONException e)
        {
            scheduleRetry();
        }
    }

    public final void scheduleRetry()
    {
        if (!(AppNavigator.getInstance().getTopFragment() instanceof WebViewFragment))
        {
            finishVerify();
            return;
        }

        long now = System.currentTimeMillis();
        // Example: a query sent at t and answered at t+300 waits 700 ms before the next one; an
        // answer after 1500 ms retries with no delay.
        long delay = (now - queryStartTime) < 1000 ? 1000 - (now - queryStartTime) : 0;
        EventBus.getInstance().postDelayed((int) delay, new EventBus.Task()
        {
            @Override
            public void call()
            {
                // 未达到轮询上限且计时器仍在时继续查询，否则结束
                if (queryCount < MAX_RETRY && timer != null)
                {
                    requestResult();
                }
                else
                {
                    ToastUtils.postTextToast("您未完成人脸识别，请稍后再试");
                    finishVerify();
                }
            }
        });
    }

    public final void notifyVerifyResult()
    {
        EventBus.getInstance().notifyObservers(PlatformListener.PROVIDER, new EventBus.ObjectTask<PlatformListener>()
        {
            @Override
            public void call()
            {
                // The first argument is true only when status equals "success", whether status
                // came from the page or from the server's result.
                ob.onStatusChanged(!TextUtils.isEmpty(status) && status.equals("success"), authState, passed);
                closeWebPopup();
            }
        });
    }
}
