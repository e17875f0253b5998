/*
 * Renders a three-row checklist of anchor certification steps. The row position picks the icon and
 * label, and the Integer item is that step's status code. convert fills the fixed parts of the row
 * and passes the state view with a step key to MineRouter.reportEvent. bindStateButton then turns
 * the status into a highlighted or muted state label through setStateStyle. Rows whose status
 * still needs action register rl_root as a clickable child, and the host handles that through the
 * item child click callback.
 */
package com.lordaren.minemodule.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordaren.minemodule.R;

import app.mine.cert.MineRouter;

public class MineAnchorAuthRootAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public final Context context;

    public MineAnchorAuthRootAdapter(Context context) {
        super(R.layout.mine_item_auth, null);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(BaseViewHolder helper, Integer step) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        TextView tvState = helper.getView(R.id.tv_state);
        TextView tvName = helper.getView(R.id.tv_name);
        // Rows are told apart by adapter position, not by the item, so the data list must come in
        // the order real-name, upload, info edit. Every position above 1 takes the last branch.
        int pos = helper.getAdapterPosition();
        if (pos == 0) {
            ivIcon.setBackgroundResource(R.drawable.mine_icon_idcard);
            tvName.setText("需要完成实名认证");
            MineRouter.reportEvent(tvState, "realname");
        } else if (pos == 1) {
            ivIcon.setBackgroundResource(R.drawable.mine_icon_upload);
            tvName.setText("TME平台(至少完成一次专辑上传)");
            MineRouter.reportEvent(tvState, "upload");
        } else {
            ivIcon.setBackgroundResource(R.drawable.mine_icon_aptitude);
            tvName.setText("完成主播信息编辑");
            MineRouter.reportEvent(tvState, "edit");
        }
        bindStateButton(helper, pos, step);
    }

    /**
     * Highlighted means white text on the blue pill, used for a step that still needs action.
     * Muted means grey text on the light pill.
     */
    public final void setStateStyle(TextView tvState, boolean isHighLight) {
        if (isHighLight) {
            tvState.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvState.setBackgroundResource(R.drawable.base_shape_blue_18_bg);
        } else {
            tvState.setTextColor(ContextCompat.getColor(context, R.color.black40));
            tvState.setBackgroundResource(R.drawable.base_shape_fafafa_18_bg);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void bindStateButton(BaseViewHolder helper, int pos, Integer step) {
        TextView tvState = helper.getView(R.id.tv_state);
        // Rows 0 and 2 share one status scheme. Code 0 shows the go-verify prompt and 3 shows the
        // not-passed label, and both stay clickable. Code 2 shows done, and any other value shows
        // under review.
        if (pos == 0 || pos == 2) {
            if (step == 0 || step == 3) {
                setStateStyle(tvState, true);
                tvState.setText(step == 0 ? "去认证" : "未通过");
                helper.addOnClickListener(R.id.rl_root);
            } else {
                setStateStyle(tvState, false);
                tvState.setText(step == 2 ? "已完成" : "审核中");
            }
        } else {
            // The upload row treats only 1 as uploaded. Every other code, including 0 and 3, asks
            // for an upload and registers the click.
            if (step == 1) {
                tvState.setText("已上传");
                setStateStyle(tvState, false);
            } else {
                tvState.setText("去上传");
                setStateStyle(tvState, true);
                helper.addOnClickListener(R.id.rl_root);
            }
        }
    }
}
