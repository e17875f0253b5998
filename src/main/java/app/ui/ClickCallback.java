package app.ui;

import android.view.View;

/**
 * A click listener whose handler takes no view.
 */
public abstract class ClickCallback implements View.OnClickListener {
    public abstract void onClick();

    @Override
    public void onClick(View v) {
        onClick();
    }
}
