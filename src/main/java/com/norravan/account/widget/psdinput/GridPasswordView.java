/*
 * Draws a fixed row of code cells over a transparent EditText that does the actual typing. Each
 * change to that input redraws the cells from its text and then tells the listener. The listener
 * also hears the full code whenever the length reaches the cell count. Tapping the row focuses the
 * input and asks for the keyboard. setPassword and clearPassword change the input's text, so they
 * go through the same watcher.
 */
package com.norravan.account.widget.psdinput;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import password.PasswordType;

/**
 * A row of code cells (5 by default) over one hidden input; listeners hear every change and the
 * filled code.
 */
public class GridPasswordView extends FrameLayout implements PasswordInput {

    public interface OnPasswordChangedListener {
        void onTextChanged(String password);

        void onInputFinish(String password);
    }

    public static final int DEFAULT_LENGTH = 5;

    private final ImeDelBugFixedEditText input;
    private final TextView[] cells;
    private OnPasswordChangedListener listener;
    /**
     * True shows the typed characters; false shows a dot in each filled cell.
     */
    private boolean visible = true;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int length = DEFAULT_LENGTH;
        input = new ImeDelBugFixedEditText(context);
        // The length filter caps the text at the cell count, so showCells never sees more
        // characters than cells.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        // The input is fully transparent and has no cursor, but it stays laid out under the row
        // and still takes focus and key input.
        input.setAlpha(0f);
        input.setCursorVisible(false);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout row = new LinearLayout(context);
        cells = new TextView[length];
        // The gap is eight density-independent pixels. At density 2 it is 16, which gives a 4 px
        // border, 8 px corners and 8 px margins on each side of a cell.
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < length; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(22);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(Math.max(1, gap / 4), Color.GRAY);
            border.setCornerRadius(gap / 2f);
            cell.setBackground(border);
            // A zero width with weight 1 splits the row's width equally between the cells.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(gap / 2, 0, gap / 2, 0);
            row.addView(cell, lp);
            cells[i] = cell;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The row is added after the input, so it sits on top and gets the taps. Its click handler
        // is what brings up typing.
        row.setOnClickListener(v -> forceInputFocus());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cells are redrawn before the listener runs, so a listener that reads the
                // view sees the new state.
                showCells();
                String password = s.toString();
                if (listener != null) {
                    listener.onTextChanged(password);
                    // Fires on every change that leaves the text full, including setPassword with
                    // a full-length value.
                    if (password.length() == cells.length) {
                        listener.onInputFinish(password);
                    }
                }
            }
        });
    }

    private void showCells() {
        String text = input.getText().toString();
        for (int i = 0; i < cells.length; i++) {
            // For the text "12" with visible false, the cells read "●", "●" and then three empty
            // cells.
            cells[i].setText(i < text.length() ? (visible ? String.valueOf(text.charAt(i)) : "●") : "");
        }
    }

    /** Prepares the hidden input for typing. */
    public void initInputView() {
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
    }

    /** Focuses the input and shows the keyboard. */
    public void forceInputFocus() {
        input.requestFocus();
        showKeyboard();
    }

    public void setTypeFace(Typeface typeface) {
        for (TextView cell : cells) {
            cell.setTypeface(typeface);
        }
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        input.setInputType(passwordType == PasswordType.NUMBER ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        // Only PasswordType.TEXT hides the characters; every other type shows them.
        visible = passwordType != PasswordType.TEXT;
        showCells();
    }

    @Override
    public void setPassword(String password) {
        // The change goes through the watcher, so the listener hears it as if the user had typed
        // it.
        input.setText(password);
    }

    @Override
    public String getPassWord() {
        return input.getText().toString();
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        this.visible = visible;
        showCells();
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void clearPassword() {
        input.setText("");
    }

    @Override
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a request the system may decline. Nothing happens if no input
            // method service is returned.
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
