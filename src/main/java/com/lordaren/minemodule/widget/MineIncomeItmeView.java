/*
 * Shows an income card. setData formats the withdraw amount, sets the shared title view's refresh
 * subtitle and demo state, and binds the title's more view for reporting only when the data is
 * real. The title's more action goes to MineManager.toIncomeDetail, but MineItmeTitleView fires it
 * only for a logged-in user outside demo mode.
 */
package com.lordaren.minemodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.mod.utils.TimeFormatUtils;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.manager.MineManager;
import com.lordaren.minemodule.model.MineIncomeDataBean;

import java.text.NumberFormat;

public class MineIncomeItmeView extends FrameLayout implements View.OnClickListener {

    private TextView incomeText;

    private MineItmeTitleView titleView;


    private final Context context;

    public MineIncomeItmeView(@NonNull Context context) {
        this(context, null);
    }

    public MineIncomeItmeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineIncomeItmeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.mine_item_income, this);
        incomeText = view.findViewById(R.id.tv_income_num);
        view.findViewById(R.id.tv_get).setOnClickListener(this);
        titleView = view.findViewById(R.id.view_title);
        titleView.setTitle("我的收入");
        titleView.setIcon(R.drawable.mine_icon_wallet);
        titleView.setOnMoreClickListener(MineManager::toIncomeDetail);
    }

    @SuppressLint("SetTextI18n")
    public void setData(MineIncomeDataBean.MineIncomeData dataDTO) {
        boolean isFake = dataDTO.isFake();
        // NumberFormat.getInstance uses the default locale's grouping, so 1234567 shows as
        // 1,234,567 in an English locale.
        incomeText.setText(NumberFormat.getInstance().format(dataDTO.getWithdraw()));
        // An empty end date or fake data hides the subtitle; otherwise the formatted date gets the
        // 更新 suffix.
        if (TextUtils.isEmpty(dataDTO.getEndDate()) || isFake) {
            titleView.setSubTitle(null);
        } else {
            titleView.setSubTitle(TimeFormatUtils.formatDisplayTime(dataDTO.getEndDate()) + "更新");
        }
        titleView.setModel(isFake);
        // Fake data leaves the title row without the more report binding.
        if (!isFake) {
            MineManager.bindReportElement(titleView.getMoreView(), "more");
        }
    }


    @Override
    public void onClick(View v) {
    }

}
