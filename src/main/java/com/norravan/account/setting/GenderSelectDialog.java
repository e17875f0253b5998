/*
 * Shows a bottom dialog with three sex options and a close button. Every tap goes through one
 * click handler, which passes the picked value to the listener given at construction. Picking an
 * option does not dismiss the dialog; only the bottom button does.
 */
package com.norravan.account.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norravan.account.R;
import com.norravan.mod.widget.BottomRoundDialog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GenderSelectDialog extends BottomRoundDialog {

    /**
     * With source retention the annotation only marks int parameters for tooling and is gone from
     * compiled code, so listeners receive plain ints 1, 2 or 0.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SexType {
        int MALE = 1;
        int FEMALE = 2;
        int SECRECY = 0;
    }

    public interface OnSexSelectedListener {
        void onSexSelected(@SexType int sex);
    }

    public final OnSexSelectedListener listener;

    public GenderSelectDialog(Context context, OnSexSelectedListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // When the container is non-null, View.inflate attaches the layout to it and returns the
        // container itself, so the ids below are looked up under the container.
        View view = View.inflate(inflater.getContext(), R.layout.usermodule_account_info_set_sex_dialog_layout, container);
        view.findViewById(R.id.bottom_btn).setOnClickListener(this::onClick);
        view.findViewById(R.id.sex_female_view).setOnClickListener(this::onClick);
        view.findViewById(R.id.sex_male_view).setOnClickListener(this::onClick);
        view.findViewById(R.id.sex_secrecy_view).setOnClickListener(this::onClick);
        return view;
    }

    /**
     * Every branch, including taps on unmatched views, sits between the collector's before and
     * after calls, so each tap is reported in that order.
     */
    public final void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        int vId = v.getId();
        if (vId == R.id.bottom_btn) {
            dismiss();
        } else if (vId == R.id.sex_female_view) {
            if (listener != null) {
                listener.onSexSelected(SexType.FEMALE);
            }
        } else if (vId == R.id.sex_male_view) {
            listener.onSexSelected(SexType.MALE);
        } else if (vId == R.id.sex_secrecy_view) {
            listener.onSexSelected(SexType.SECRECY);
        }
        EventCollector.getInstance().onViewClicked(v);
    }
}
