/*
 * Shows a contract PDF in either view mode or sign mode. After the view is created, the contract
 * is downloaded, placed in a PDFView, and page scrolling sets readToEnd. In sign mode the confirm
 * button starts submitContract. That method checks the network, the load and the reading, reports
 * the stay time, fetches the contract detail, and then either runs seal loading and SignDialog for
 * face verification or finishes signing at once. Certification results arrive through
 * certResultListener, which is registered in onCreate and unregistered in onDestroy. signResult
 * records the outcome, and onDestroy reports a cancel if none was recorded.
 */
package com.mironor.album.contract;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.barteksc.pdfviewer.PDFView;
import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.norravan.mod.widget.loading.CommonLoadingView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.mironor.album.R;

import app.book.listener.DownloadListener;
import app.support.AppHolder;
import app.toast.ToastUtils;
import loading.LoadingDialog;
import navigation.AppNavigator;
import thirdparty.PlatformListener;
import event.EventBus;

import java.io.File;

import org.json.JSONObject;

public class AlbumContractFrg extends BaseFragment {
    public static final int MODE_VIEW = 0; // 仅查看
    public static final int MODE_SIGN = 1;  // 签约

    /**
     * The same instance is passed to SignDialog, so the dialog and this page share one manager.
     */
    public final ContractManager contractApi = new ContractManager();
    public FrameLayout pdfContainer;
    public View confirmButton;
    /**
     * albumId, contractId and mode are set only through newInstance.
     */
    public long albumId;
    public String contractId;
    /**
     * Set in onCreate and passed to readThenReportStay as the start of the stay on this page.
     */
    public long startTime;
    /**
     * pdfLoaded is set after a successful download and readToEnd once scrolling reaches the end.
     * submitContract requires both.
     */
    public boolean pdfLoaded;
    public boolean readToEnd;
    public CommonLoadingView pdfLoadingView;
    public int mode = MODE_VIEW;

    /**
     * -1 means no result yet, 0 means certification failed, 1 means signing succeeded. If it is still
     * -1 when the page is destroyed in sign mode, listeners get onCancel.
     */
    public int signResult = -1;
    /**
     * Created on the first sign attempt and reused afterwards. setSignInfo refreshes its URLs
     * before each show.
     */
    public SignDialog contractTask;

    public static AlbumContractFrg newInstance(long albumId, String contractId, int mode) {
        AlbumContractFrg frg = new AlbumContractFrg();
        frg.albumId = albumId;
        frg.contractId = contractId;
        frg.mode = mode;
        return frg;
    }

    @Override
    public void Resume() {
        super.Resume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);
        pdfLoadingView = view.findViewById(R.id.pdf_loading_view);
        // The loading indicator stays visible until onPdfLoaded hides it, whatever the result.
        pdfLoadingView.setVisibility(View.VISIBLE);
        pdfContainer = view.findViewById(R.id.pdf_container);
        confirmButton = view.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this::onClick);
        // The confirm button, and with it submitContract, can only be reached in sign mode.
        if (mode == MODE_SIGN) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
        loadContract();
    }


    public final void loadContract() {
        // The mode is passed along to the download, and onPdfLoaded receives the local path and a
        // result code.
        contractApi.downloadContract(contractId, mode, this::onPdfLoaded);
    }

    private void onPdfLoaded(String path, int code) {
        if (pdfLoadingView != null) {
            pdfLoadingView.setVisibility(View.GONE);
        }
        // Only code 0 counts as success. Any other code, for example 404, shows "err:404" and
        // leaves pdfLoaded false, so submission stays blocked.
        if (code != 0) {
            ToastUtils.postTextToast("err:" + code);
            return;
        }
        loadPdf(path);
        pdfLoaded = true;
    }

    public final void loadPdf(String path) {
        Context context = getContext();
        // Returns when the fragment has no context, for example after it was detached.
        if (context == null) {
            return;
        }
        if (pdfContainer == null) {
            return;
        }
        File file = new File(path);
        // If the file is missing, no view is added and no message is shown.
        if (file.exists()) {
            PDFView pdfView = new PDFView(context, null);
            // The PDFView is created in code and fills the whole container.
            pdfContainer.addView(pdfView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pdfView.fromFile(file)
                    .onPageScroll(this::onPageScrolled)
                    .enableSwipe(true)
                    .load();
        }
    }

    private void onPageScrolled(int curPage, float pageOffset) {
        if (readToEnd) {
            return;
        }
        // An offset of exactly 1 is taken as the end of the document. The flag is latched, and the
        // early return keeps it true once set.
        if (pageOffset == 1f) {
            readToEnd = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        // 接收认证结果
        EventBus.getInstance().register(PlatformListener.PROVIDER, certResultListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel is reported only in sign mode, and only if no sign result was recorded.
        if (mode == MODE_SIGN) {
            if (signResult == -1) {
                // Every registered DownloadListener receives onCancel.
                EventBus.getInstance().notifyObservers(DownloadListener.LISTENER_CLASS, new EventBus.ObjectTask<DownloadListener>() {
                    @Override
                    public void call() {
                        ob.onCancel();
                    }
                });
            }
        }
        // 取消监听认证结果
        EventBus.getInstance().unregister(PlatformListener.PROVIDER, certResultListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent. The collector call passes the new view to the event reporting
        // module.
        View view = View.inflate(inflater.getContext(), R.layout.album_contract_layout, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    public final void initTitleBar(View view) {
        KwTitleBar titleBar = view.findViewById(R.id.title_bar);
        if (mode == MODE_SIGN) {
            titleBar.setMainTitle("请确认合同");
        } else {
            titleBar.setMainTitle("查看合同");
        }
        // The back button closes the page without any sign result.
        titleBar.setBackListener(this::close);

    }


    public final void onClick(View v) {
        // The click handling is wrapped between the collector's before and after calls.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v.getId() == R.id.confirm_btn) {
            submitContract();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public final void submitContract() {
        // Reset on each attempt, so an earlier failed certification (0) no longer stops onDestroy
        // from reporting a cancel.
        signResult = -1;
        if (!NetworkStateUtil.isNetworkConnected()) {
            ToastUtils.postTextToast("网络连接错误");
            return;
        }
        // The checks run in order. Offline, the network toast appears even if the PDF was never
        // read.
        if (!pdfLoaded || !readToEnd) {
            ToastUtils.postTextToast("请阅读至最后一页");
            return;
        }
        // The button is disabled and a loading dialog shown for the requests. Each callback path
        // below enables the button again and dismisses the dialog.
        setConfirmEnabled(false);
        LoadingDialog.show("正在提交...");
        // There are two requests in a row. The stay report must succeed before the contract detail
        // is fetched.
        contractApi.readThenReportStay(contractId, startTime, new ContractManager.RequestCallback() {
            @Override
            public void onSuc(Object data) {
                contractApi.fetchContractDetail(albumId, new ContractManager.RequestCallback() {
                    @Override
                    public void onSuc(Object data) {
                        if (data instanceof JSONObject) {
                            JSONObject json = (JSONObject) data;
                            String faceCertUrl = json.optString("faceCertificationUrl");
                            String callbackUrl = json.optString("callbackUrl");
                            String faceOrderNo = json.optString("faceOrderNo");
                            String type = json.optString("type");
                            boolean canSign = json.optBoolean("canCreateCopyright");
                            // When canCreateCopyright is true, face verification starts. When it
                            // is false, onSignSuccess runs directly.
                            if (canSign) {
                                startFaceVerify(faceCertUrl, callbackUrl, faceOrderNo, type);
                            } else {
                                onSignSuccess();
                            }
                        } else {
                            ToastUtils.postTextToast("签约失败，服务错误");
                        }
                        // This runs right after startFaceVerify returns, so the button is enabled
                        // again while the seal image is still loading.
                        setConfirmEnabled(true);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtils.postTextToast("签约失败，服务错误");
                        setConfirmEnabled(true);
                        LoadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.postTextToast(msg);
                setConfirmEnabled(true);
                LoadingDialog.dismiss();
            }
        });

    }

    public final void setConfirmEnabled(boolean enabled) {
        if (confirmButton == null) {
            return;
        }
        confirmButton.setEnabled(enabled);
    }

    public final void startFaceVerify(final String url, final String callbackUrl, final String faceOrderNo, final String verifyType) {
        // The seal image is loaded asynchronously, and only its callback continues to the sign
        // flow.
        contractApi.loadSealImage(new ContractManager.SealCallback() {
            @Override
            public void onSealReady(String imagePath, String userHeaderSeal) {
                startSignFlow(url, callbackUrl, faceOrderNo, verifyType, imagePath, userHeaderSeal);
            }
        });
    }

    private void startSignFlow(String url, String callbackUrl, String faceOrderNo, String verifyType, String imagePath, String userHeaderSeal) {
        // If either the image path or the seal is null, the flow stops with a toast.
        if (imagePath == null || userHeaderSeal == null) {
            ToastUtils.postTextToast("获取个人电子印章失败");
            return;
        }
        // The dialog needs the current activity. If there is none, nothing is shown and no message
        // appears.
        if (AppHolder.getCurrentActivity() != null) {
            if (contractTask == null) {
                contractTask = new SignDialog(AppHolder.getCurrentActivity(), albumId, imagePath, userHeaderSeal, url, contractApi, new SignFlowCallback());
            }
            contractTask.setSignInfo(url, callbackUrl, faceOrderNo, verifyType);
            contractTask.show();
        }
    }

    public final void onSignSuccess() {
        // signResult is set first, so the onDestroy caused by close() does not report a cancel.
        signResult = 1;
        // 弹出签约成功
        close();
        ToastUtils.postTextToast("签约成功");
        EventBus.getInstance().notifyObservers(DownloadListener.LISTENER_CLASS, new EventBus.ObjectTask<DownloadListener>() {
            @Override
            public void call() {
                // Each DownloadListener receives onDownloadStatus(-1) after a successful signing.
                ob.onDownloadStatus(-1);
            }
        });
    }

    /**
     * 认证结果监听
     */
    public final PlatformListener certResultListener = this::onCertificationResult;

    private void onCertificationResult(boolean ok, int retType, boolean isFromPlayer) {
        // Results are ignored in view mode, and only a retType of 1 is handled. That result sets
        // signResult, closes this page through RefreshFragmentTask and passes retType on to the
        // listeners.
        if (mode != MODE_SIGN) {
            return;
        }
        if (retType == 1) {
            signResult = ok ? 1 : 0;
            EventBus.getInstance().post(new RefreshFragmentTask());
            if (ok) {
                EventBus.getInstance().notifyObservers(DownloadListener.LISTENER_CLASS, new SucceedTask(retType));
            } else {
                EventBus.getInstance().notifyObservers(DownloadListener.LISTENER_CLASS, new FailedTask(retType));
            }
        }
    }

    private static class RefreshFragmentTask extends EventBus.Task {

        @Override
        public void call() {
            // Closes the fragment registered under this class name.
            AppNavigator.getInstance().closeFragment(AlbumContractFrg.class.getName(), true);
        }
    }

    private static class SucceedTask extends EventBus.ObjectTask<DownloadListener> {

        private final int retType;

        SucceedTask(int type) {
            retType = type;
        }

        @Override
        public void call() {
            // Passes the certification retType on to onDownloadStatus.
            ob.onDownloadStatus(retType);
        }
    }

    private static class FailedTask extends EventBus.ObjectTask<DownloadListener> {

        private final int retType;

        FailedTask(int type) {
            retType = type;
        }

        @Override
        public void call() {
            ob.onDownloadProgress(retType);
        }
    }

    private class SignFlowCallback implements SignDialog.OnSignConfirmListener {
        @Override
        public void onConfirmed() {
            // do nothing
        }
    }
}
