/*
 * Binds each MineContract into a row showing its contract id, the linked album, the signing state
 * and the sign date.
 */
package com.lordaren.minemodule.view.adapter;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.MineContract;

import utils.NumberUtils;
import app.ui.TimeUtils;

import java.util.List;

public class MineContractAdapter extends BaseQuickAdapter<MineContract, BaseViewHolder> {

    public final int grayColor;
    public final int blueColor;

    public MineContractAdapter(@NonNull Context context, @Nullable List<MineContract> data) {
        super(R.layout.mine_item_mine_contract, data);
        // Both colors are resolved once here rather than on every bind, and this is the only use
        // of the context.
        grayColor = context.getResources().getColor(R.color.black40);
        blueColor = Color.parseColor("#1672FA");
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, MineContract mineContract) {
        baseViewHolder.setText(R.id.tv_title, "合同号：" + mineContract.tmeContractId);
        baseViewHolder.setText(R.id.tv_album, "关联专辑：" + mineContract.albumName);
        // The status text and its color are always set together in both branches, so a recycled
        // row never keeps the other state's color.
        if (mineContract.signed) {
            baseViewHolder.setTextColor(R.id.tv_status, grayColor);
            baseViewHolder.setText(R.id.tv_status, "已签约");
        } else {
            baseViewHolder.setTextColor(R.id.tv_status, blueColor);
            baseViewHolder.setText(R.id.tv_status, "未签约");
        }
        // signTime is first turned into a long by NumberUtils.toLong and then formatted with a
        // date-only pattern, so any time of day is dropped from the display.
        long time = NumberUtils.toLong(mineContract.signTime);
        String timeDesc = TimeUtils.format(time, "yyyy-MM-dd");
        baseViewHolder.setText(R.id.tv_date, timeDesc);
    }
}
