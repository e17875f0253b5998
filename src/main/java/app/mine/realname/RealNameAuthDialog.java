/*
 * Dialog that asks the user to accept an agreement and then runs real-name verification as a chain
 * of calls. trySubmit checks the agreement box and the network, shows a loading indicator and asks
 * the RealNamePresenter to load the existing real-name record. showRealNameInfo decides whether to
 * continue with submitAuthInfo, which builds the request body from the values given to the
 * constructor. postAuthRequest and then requestFaceVerify send two POSTs in turn, and the request
 * body built at the start is carried unchanged through both. When a face URL comes back,
 * onFaceVerifyResult closes this dialog and routes to the face-verification page.
 */
package app.mine.realname;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import http.HttpRequest;
import net.jalvovia.HttpResponse;
import loading.LoadingDialog;
import app.mine.cert.ApiUrls;
import app.mine.cert.MineRouter;
import app.mine.contract.RealNameContract;
import network.HttpClient2;
import app.toast.ToastUtils;
import app.ui.DialogHelper;
import app.ui.SpanUtil;

import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.MineRealNameInfo;

import mine.RealNamePresenter;

import scheme.SchemeRouter;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthDialog extends ReportDialog implements RealNameContract.RealNameView {

    public Activity activity;

    public String cardEndTime;

    /**
     * Mirrors the checkbox through onProtocolChecked; trySubmit refuses to proceed while it is
     * false.
     */
    public boolean agreed;

    public CheckBox protocolCheck;

    /**
     * Created in onCreate, so trySubmit must not run before the dialog has been created.
     */
    public RealNamePresenter verifier;

    public String realName;

    public String cardNum;

    /**
     * Stores the card details for later submission; nothing is sent until the user confirms.
     */
    public RealNameAuthDialog(@NonNull Activity ctx, String realName, String cardNo, String cardEndTime) {
        super(ctx, R.style.SyriNorBase_AlertDialogWhite);
        this.realName = realName;
        cardNum = cardNo;
        this.cardEndTime = cardEndTime;
        activity = ctx;
    }

    /**
     * On success, moves on to the second request with the same body and order number; on failure,
     * only shows the server's error message.
     */
    private void onCreateOrderResponse(String requestBody, String orderNo, HttpResponse response) {
        if (response.isSuccess()) {
            requestFaceVerify(requestBody, orderNo);
        } else {
            ToastUtils.postTextToast(response.getErrorMessage());
        }
    }

    /**
     * Posts the user id to the evidence-collect endpoint first. The original body and order number
     * are only captured by the callback and are used once this call succeeds. If building the
     * request throws, the loading indicator is closed here.
     */
    public final void postAuthRequest(String requestBody, String orderNo) {
        String url = ApiUrls.evidenceCollectUrl();
        String contentType = "application/json";
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", contentType);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("prompt", "");
            jsonObject.put("uid", String.valueOf(MineRouter.getCertInfo().getUserId()));
            HttpRequest request = HttpRequest.post(url, headers, jsonObject.toString().getBytes());
            HttpClient2.getInstance().getClient().enqueue(request, res -> RealNameAuthDialog.this.onCreateOrderResponse(requestBody, orderNo, res));
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.dismiss();
            ToastUtils.postTextToast("");
        }
    }


    /**
     * The third argument is stored under cardEndTime, while authType 2, cardType 1 and agent are
     * fixed values. The body and the name go to postAuthRequest, with the name filling its orderNo
     * parameter.
     */
    public final void submitAuthInfo(String name, String idCard, String birthday) {
        // 初始化校验参数
        JSONObject finalRequestData = new JSONObject();
        try {
            finalRequestData.put("realName", name);
            finalRequestData.put("cardNum", idCard);
            finalRequestData.put("cardEndTime", birthday);
            finalRequestData.put("authType", 2);
            finalRequestData.put("cardType", 1);
            finalRequestData.put("agent", "App");
            postAuthRequest(finalRequestData.toString(), name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The agreement check comes first, then connectivity. Only after both pass is the loading
     * indicator shown, and it is closed later along the request chain.
     */
    public final void trySubmit() {
        if (!agreed) {
            ToastUtils.postTextToast(activity.getString(R.string.mine_protocol_tips));
            return;
        }
        if (NetworkStateUtil.isNetworkConnected()) {
            LoadingDialog.show();
            verifier.loadRealName();
        } else {
            ToastUtils.postTextToast(activity.getString(R.string.base_net_nocontent_tip));
        }
    }

    /**
     * Runs when the dialog is first shown. It wires up the agreement text, the submit button and
     * the checkbox, and it creates the presenter that trySubmit relies on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_real_tip_dialog);
        TextView protocolText = (TextView) findViewById(R.id.protocol_text);
        protocolCheck = (CheckBox) findViewById(R.id.protocol_check);
        setCanceledOnTouchOutside(true);
        setupAgreementText(protocolText);
        findViewById(R.id.tv_yes).setOnClickListener(this::onSubmitClick);
        protocolCheck.setOnCheckedChangeListener((compoundButton, b) -> onProtocolChecked(compoundButton, b));

        verifier = new RealNamePresenter(this);

        // 协议点击上报事件
        MineRouter.reportEvent(protocolText, "agreement");
        MineRouter.reportEvent(protocolCheck, "agreement");
    }


    /**
     * Continues to submission when there is no record or when its status is 0 or 3. Any other
     * status stops the flow and closes the loading indicator.
     */
    @Override
    public void showRealNameInfo(MineRealNameInfo.DataDTO data) {
        if (data != null) {
            if (data.getStatus() == 0 || data.getStatus() == 3) {
                submitAuthInfo(realName, cardNum, cardEndTime);
            } else {
                LoadingDialog.dismiss();
                ToastUtils.postTextToast("");
            }
        } else {
            submitAuthInfo(realName, cardNum, cardEndTime);
        }
    }

    /**
     * Clicking the span runs onAgreementClicked.
     */
    public final void setupAgreementText(TextView textView) {
        SpannableString spannableString = new SpannableString("已阅读并同意《电子认证服务协议》");
        SpanUtil.setClickSpan(spannableString, Pattern.compile("", Pattern.CASE_INSENSITIVE), 0, this::onAgreementClicked, null, textView);
        SpanUtil.setColorSpan(ContextCompat.getColor(activity, R.color.app_theme_color), spannableString, Pattern.compile("", Pattern.CASE_INSENSITIVE), 0);
        textView.setText(spannableString);
    }


    /**
     * 请求人脸识别信息
     */
    public final void requestFaceVerify(String requestBody, String orderNo) {
        // Sends the body built in submitAuthInfo to the cert-initiation URL for orderNo; the reply
        // is handled in onFaceVerifyResult.
        String url = ApiUrls.initiateCertUrl(orderNo);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        HttpRequest request = HttpRequest.post(url, headers, requestBody.getBytes());
        HttpClient2.getInstance().getClient().enqueue(request, this::onFaceVerifyResult);
    }

    /**
     * 处理人脸识别响应
     */
    private void onFaceVerifyResult(HttpResponse response) {
        // The loading indicator is closed first. A missing data object throws and is caught like
        // any other parse error. Only a non-empty face URL leads on: this dialog is closed and a
        // scheme request opens the auth page, with url and callbackUrl URI-encoded so they fit
        // inside the query.
        LoadingDialog.dismiss();
        if (response.isSuccess()) {
            try {
                JSONObject jsonData = new JSONObject(response.getBodyText()).getJSONObject("data");
                String faceUrl = jsonData.optString("faceCertificationUrl");
                String callbackUrl = jsonData.optString("callbackUrl");
                String faceOrderNo = jsonData.optString("faceOrderNo");
                String type = jsonData.optString("type");
                if (!TextUtils.isEmpty(faceUrl)) {
                    LoadingDialog.dismiss();
                    dismissLoading();
                    SchemeRouter.createRequest("tmpodcast://open/mine/auth?url=" + Uri.encode(faceUrl) + "&callbackUrl=" + Uri.encode(callbackUrl) + "&faceOrderNo=" + faceOrderNo + "&type=" + type).start();
                } else {
                    ToastUtils.postTextToast("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.postTextToast("");
                LoadingDialog.dismiss();
            }
        } else {
            ToastUtils.postTextToast(response.getErrorMessage());
            LoadingDialog.dismiss();
        }
    }

    private void onAgreementClicked(Object o) {
        dismissLoading();
        // Nothing opens when the account config is absent, but this dialog is closed either way.
        if (MineRouter.getAccountConfig() != null) {
            MineRouter.openUrl(MineRouter.getAccountConfig().getProtocolUrl());
        }
    }

    private void onSubmitClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        trySubmit();
        EventCollector.getInstance().onViewClicked(view);
    }

    private void onProtocolChecked(CompoundButton compoundButton, boolean b) {
        // The collector's before and after calls wrap the state change so the check is reported.
        EventCollector.getInstance().onCompoundButtonCheckedBefore(compoundButton, b);
        agreed = b;
        EventCollector.getInstance().onCompoundButtonChecked(compoundButton, b);
    }

    /**
     * 关闭当前弹窗
     */
    public void dismissLoading() {
        // Closes this dialog itself, not the loading indicator. It is called before leaving for
        // the agreement page or the face-verification page.
        DialogHelper.dismissSafely(RealNameAuthDialog.this);
    }


    public void showDialog() {
        // The first show triggers onCreate, which sets up the views and the presenter.
        DialogHelper.showSafely(RealNameAuthDialog.this);
    }
}
