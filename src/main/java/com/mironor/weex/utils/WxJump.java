/*
 * Opens a Weex page by creating a WxLoadFragment and pushing it through AppNavigator. The fragment
 * gets a new page number, the init bean and a source path from the caller's ReportContext. A "POP"
 * type turns off the push animation, and isTopJump chooses push or pushBottom.
 */
package com.mironor.weex.utils;

import android.os.Bundle;

import com.mironor.weex.WeexConstant;
import com.mironor.weex.bean.WxPageInitParaBean;
import com.mironor.weex.fragment.WxLoadFragment;

import navigation.AppNavigator;
import navigation.NavOptions;

import report.ChannelHelper;
import report.ReportContext;

public class WxJump
{
    public static void jumpWxFragment(ReportContext parentContext, WxPageInitParaBean wxPageInitParaBean, boolean isTopJump)
    {
        WxLoadFragment wxLoadFragment = new WxLoadFragment(); // open a new page
        wxLoadFragment.psrcInfo = parentContext;
        // The same number goes into the bundle and into the navigation tag, so the page can be
        // found again by it.
        int pageNum = WeexConstant.addWxFragmentNum();
        Bundle bundle = new Bundle();
        bundle.putInt("pageNum", pageNum);
        bundle.putSerializable("init", wxPageInitParaBean);
        bundle.putString(WeexConstant.INIT_P_SRC, ChannelHelper.forContext(parentContext).getLibPath());
        wxLoadFragment.setArguments(bundle);
        // Tagged with its page number, so kwRouter.back can pop to a page N levels down.
        NavOptions.NavOptionsBuilder navOptionsBuilder = new NavOptions.NavOptionsBuilder().setTag(WeexConstant.WX_TAG + pageNum);
        // A null bean is allowed. It is stored as is and the push keeps its default animation.
        if (wxPageInitParaBean != null)
        {
            if ("POP".equals(wxPageInitParaBean.getType()))
            {
                navOptionsBuilder.setAnimated(false);
            }
        }
        if (isTopJump)
        {
            AppNavigator.getInstance().push(wxLoadFragment, navOptionsBuilder.build());
        }
        else
        {
            AppNavigator.getInstance().pushBottom(wxLoadFragment, navOptionsBuilder.build());
        }
    }
}
