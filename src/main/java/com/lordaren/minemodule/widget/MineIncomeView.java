/*
 * Income card that shows the withdrawable amount under a shared title row. The title's more action
 * and the tv_get button both lead toward the income page. The button checks login and verification
 * on each click and falls back to the login or real-name flow. setData refreshes the more button
 * from cert info, formats the amount, and shows an update date and reports exposure only for
 * non-fake data.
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

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.MineIncomeDataBean;

import app.account.UserInfoSource;
import app.mine.cert.MineRouter;

import java.text.DecimalFormat;

//收益
public class MineIncomeView extends FrameLayout implements View.OnClickListener {

    public TextView incomeNumView;

    public final Context context;
    public MineTitleView titleView;

    public MineIncomeView(@NonNull Context context) {
        this(context, null);
    }

    public MineIncomeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineIncomeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.mine_item_income, this);
        incomeNumView = view.findViewById(R.id.tv_income_num);
        view.findViewById(R.id.tv_get).setOnClickListener(this);
        titleView = view.findViewById(R.id.view_title);
        titleView.setTitle("我的收入");
        titleView.setIcon(R.drawable.mine_icon_wallet);
        // The method reference serves as the MoreClickListener, so a more click opens income
        // directly without re-checking login.
        titleView.setOnMoreClickListener(MineRouter::openIncome);
    }

    @Override
    public void onClick(View view) {

        EventCollector.getInstance().onViewClickedBefore(view);
        // Cert info is read fresh on each click rather than cached, so the route reflects the
        // current login and verification state.
        UserInfoSource.UserInfo userInfo = MineRouter.getCertInfo();
        if (userInfo != null && userInfo.isLogin()) {
            if (userInfo.isVerified()) {
                MineRouter.openIncome();
            } else {
                MineRouter.openRealName();
            }
        } else {
            MineRouter.openLogin();
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @SuppressLint("SetTextI18n")
    public void setData(MineIncomeDataBean.MineIncomeData data) {
        boolean isFakeData = data.isFake();
        // Recomputes the more button from current cert info before the data is applied.
        titleView.setSubtitleView();
        if (data.getWithdraw() > 0) {
            // The pattern gives at least one integer digit, comma grouping and exactly two
            // decimals: 12345.6 becomes "12,345.60" and 0.5 becomes "0.50". Zero or negative
            // amounts skip formatting and show a plain "0".
            DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
            incomeNumView.setText(decimalFormat.format(data.getWithdraw()));
        } else {
            incomeNumView.setText("0");
        }
        // Fake data hides the subtitle even when it carries an end date. Passing null makes
        // setSubTitle hide the whole container.
        if (!TextUtils.isEmpty(data.getEndDate()) && !isFakeData) {
            titleView.setSubTitle(data.getEndDate() + "更新");
        } else {
            titleView.setSubTitle(null);
        }

        if (!isFakeData) {
            // getMoreView returns the title's whole clickable row, so the exposure report is tied
            // to that row.
            MineRouter.reportEvent(titleView.getMoreView(), "more");
        }
    }
}
