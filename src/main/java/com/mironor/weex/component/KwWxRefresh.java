/*
 * Adds a LoadingView indicator at the bottom centre of the pull-to-refresh host. Pulling down
 * starts its animation and can stretch the host's height, hiding the component inside a list or
 * scroller stops it, and the refreshStyle property recolours the indicator line and the host
 * background. All three paths share the loadingView field, set when the host view is built.
 */
package com.mironor.weex.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.norravan.mod.widget.loading.LoadingView;
import com.taobao.weex.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXRefresh;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.list.WXListComponent;
import com.taobao.weex.ui.component.list.template.WXRecyclerTemplateList;
import com.taobao.weex.ui.view.WXFrameLayout;
import com.taobao.weex.ui.view.WXRefreshLayout;

import org.json.JSONObject;

public class KwWxRefresh extends WXRefresh {

    public KwWxRefresh(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public KwWxRefresh(WXSDKInstance instance, WXVContainer parent,  boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }


    /**
     * Stays null until initComponentHostView runs, hence the null checks before the animation
     * calls.
     */
    private LoadingView loadingView;

    @Override
    public WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXRefreshLayout refreshView = new WXRefreshLayout(context);
        View loadingVIew = View.inflate(context, R.layout.wx_loading_view, null);
        loadingView = loadingVIew.findViewById(R.id.lv_refresh);
        refreshView.addView(loadingVIew);
        // The inflated view only gets layout params from addView, since inflate was given no
        // parent, so this lookup must come after addView.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loadingVIew.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;//设置他在底部居中
        return refreshView;
    }

    @Override
    public void onPullingDown(float dy, int pullDownHeight, float maxPullDownHeight) {
        // The height grows only past the maximum: with maxPullDownHeight 200, a pull of 300 sets
        // the host's height to 300, while 150 leaves it unchanged.
        if (pullDownHeight > maxPullDownHeight){ //向下滑动
            ViewGroup.LayoutParams params = getHostView().getLayoutParams();
            params.height = pullDownHeight;
        }
        if(loadingView != null && !loadingView.isLoading()){
            loadingView.startLoading();
        }

    }

    @Override
    public void setDisplay(String display) {
        super.setDisplay(display);
        // Only the exact lowercase value "hide" stops the animation, and only when the parent is
        // one of the three scrolling containers.
        if(!TextUtils.isEmpty(display) && display.equals("hide")){
            if(getParent() instanceof WXRecyclerTemplateList || getParent() instanceof WXListComponent || getParent() instanceof WXScroller){
                //列表的下拉刷新 结束隐藏动画
                if (loadingView != null ) {
                    loadingView.stopLoading(); //动画停止
                }
            }

        }
    }

    //refreshStyle
    @WXComponentProp(name="refreshStyle")
    public void setRefreshStyle(String refreshStyle) {
        try{
            JSONObject jsonObject = new JSONObject(refreshStyle);
            // A missing key gives an empty string, on which Color.parseColor throws; the catch
            // swallows this, and because both colours share one try, a bad loadingBgColor also
            // skips the background. Example:
            // {"loadingBgColor":"#FF0000","refreshBgColor":"#FFFFFF"} gives a red line on a white
            // background.
            String loadingBgColor = jsonObject.optString("loadingBgColor");
            String refreshBgColor = jsonObject.optString("refreshBgColor");
            loadingView.setLineColor(Color.parseColor(loadingBgColor));
            getHostView().setBackgroundColor(Color.parseColor(refreshBgColor));

        }catch (Exception e) {

        }
    }
}
