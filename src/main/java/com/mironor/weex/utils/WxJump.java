package com.mironor.weex.utils;

import android.os.Bundle;

import com.mironor.weex.WeexConstant;
import com.mironor.weex.bean.WxPageInitParaBean;
import com.mironor.weex.fragment.WxLoadFragment;

import app.navigation.AppNavigator;
import app.navigation.NavOptions;

import app.report.ReportContext;

public class WxJump
{
    public static void jumpWxFragment(ReportContext parentContext, WxPageInitParaBean wxPageInitParaBean, boolean isTopJump)
    {
        WxLoadFragment wxLoadFragment = new WxLoadFragment(); // open a new page
        wxLoadFragment.psrcInfo = parentContext;
        int pageNum = WeexConstant.addWxFragmentNum();
        Bundle bundle = new Bundle();
        bundle.putInt("pageNum", pageNum);
        bundle.putSerializable("init", wxPageInitParaBean);
        wxLoadFragment.setArguments(bundle);
        NavOptions.NavOptionsBuilder navOptionsBuilder = new NavOptions.NavOptionsBuilder();
        if (wxPageInitParaBean != null)
        {
            if ("POP".equals(wxPageInitParaBean.getType()))
            {
                navOptionsBuilder.setAnimated(false);
            }
        }
        if (isTopJump)
        {
            AppNavigator.getInstance().pushTop(wxLoadFragment, navOptionsBuilder.build());
        }
        else
        {
            AppNavigator.getInstance().pushBottom(wxLoadFragment, navOptionsBuilder.build());
        }
    }
}
