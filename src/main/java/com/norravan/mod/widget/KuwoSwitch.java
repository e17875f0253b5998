/*
 * Draws a two-state toggle as a track drawable with a thumb drawable sliding inside it, each with
 * separate on and off versions, placed at the right edge of the button's compound area. The
 * constructor reads drawables, padding and an optional text appearance from styled attributes.
 * onMeasure caches intrinsic sizes, onLayout places the track and snaps thumbPosition to the
 * checked end, and onDraw paints the track and then a clipped thumb. Touches move through idle,
 * pressed and dragging modes, updating thumbPosition in pixels, and finishDrag commits the checked
 * state from fling velocity or thumb position.
 */
package com.norravan.mod.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.example.basemodule.R;

import app.ui.DensityUtils;

public class KuwoSwitch extends CompoundButton {
    /**
     * The on thumb's intrinsic width and padding also size the thumb and its hit area in both
     * states.
     */
    public Drawable thumbOnDrawable;
    public Drawable thumbOffDrawable;
    public Drawable trackOnDrawable;
    public Drawable trackOffDrawable;

    public int thumbWidth;
    /**
     * Thumb offset in pixels from the track's inner left, clamped while dragging to
     * 0..getThumbScrollRange(); at or past half that range the on drawables are shown.
     */
    public float thumbPosition;

    /**
     * Cached in onMeasure from the track drawable's intrinsic size; trackWidth is also reserved as
     * right compound padding.
     */
    public int trackWidth;
    public int trackHeight;
    /**
     * Track bounds in view coordinates, set in onLayout and read by onDraw and hitThumb.
     */
    public int trackLeft;
    public int trackTop;
    public int trackRight;
    public int trackBottom;

    public int switchPadding;
    public Context context;

    /**
     * Holds one of the TOUCH_MODE_ constants; it leaves idle only when a down lands on the thumb.
     */
    public int touchMode;
    /**
     * Half the platform slop, used both as the drag threshold and to widen the thumb's hit box.
     */
    public int touchSlop;
    /**
     * During a drag downX is moved to each applied position, so each move's dx is relative to the
     * last applied step.
     */
    public float downX;
    public float downY;

    /**
     * Fed every event that reaches onTouchEvent and read in finishDrag to detect a fling.
     */
    public VelocityTracker velocityTracker = VelocityTracker.obtain();
    public int minFlingVelocity;

    /**
     * Scratch rect refilled by Drawable.getPadding; every reader must refill it first, because the
     * calls share it.
     */
    public final Rect tempRect = new Rect();

    public static final int TOUCH_MODE_IDLE = 0;
    public static final int TOUCH_MODE_PRESSED = 1;
    public static final int TOUCH_MODE_DRAGGING = 2;

    /**
     * Merged into the drawable state when checked so state-list drawables show their checked look.
     */
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public TextPaint textPaint;
    public ColorStateList textColors;

    /**
     * Typeface indexes used by the TextAppearance typeface attribute.
     */
    public static final int TYPEFACE_SANS = 1;
    public static final int TYPEFACE_SERIF = 2;
    public static final int TYPEFACE_MONOSPACE = 3;

    public KuwoSwitch(Context context) {
        this(context, null);
        this.context = context;
    }

    public KuwoSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyles);
        this.context = context;
    }


    /**
     * Attributes missing from XML and style leave the drawables null and switchPadding 0.
     */
    public KuwoSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        final Resources res = getResources();

        textPaint.density = res.getDisplayMetrics().density;

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.syrinor_base_Switch, defStyle, 0);

        thumbOnDrawable = a.getDrawable(R.styleable.syrinor_base_Switch_thumb_on);
        thumbOffDrawable = a.getDrawable(R.styleable.syrinor_base_Switch_thumb_off);
        trackOnDrawable = a.getDrawable(R.styleable.syrinor_base_Switch_trackOn);
        trackOffDrawable = a.getDrawable(R.styleable.syrinor_base_Switch_trackOff);
        switchPadding = a.getDimensionPixelSize(R.styleable.syrinor_base_Switch_switchPadding, 0);
        // With no appearance, textColors stays null and onDraw skips setting the paint color.
        final int appearance = a.getResourceId(R.styleable.syrinor_base_Switch_switchTextAppearance, 0);
        if (appearance != 0) {
            setSwitchTextAppearance(context, appearance);
        }
        a.recycle();

        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop() / 2;
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Refresh display with current params
        refreshDrawableState();
        setChecked(isChecked());
    }

    /**
     * Sets switch text color, size and style
     * from the specified TextAppearance resource.
     */
    public void setSwitchTextAppearance(Context context, int resid) {
        this.context = context;
        TypedArray appearance =
                context.obtainStyledAttributes(resid, R.styleable.TextAppearance);

        ColorStateList colors = appearance.getColorStateList(R.styleable.TextAppearance_android_textColor);
        if (colors != null) {
            textColors = colors;
        } else {
            // If no colours specified, use current
            textColors = getTextColors();
        }

        // A size of 0 means the appearance sets none, so the paint keeps its size; layout is
        // redone only when the size really changes.
        final int ts = appearance.getDimensionPixelSize(R.styleable.TextAppearance_android_textSize, 0);
        if (ts != 0) {
            if (ts != textPaint.getTextSize()) {
                textPaint.setTextSize(ts);
                requestLayout();
            }
        }

        int typefaceIndex, styleIndex;
        // Both default to -1 when absent, which selects no family and a non-positive style,
        // clearing fake bold and skew.
        typefaceIndex = appearance.getInt(R.styleable.TextAppearance_android_typeface, -1);
        styleIndex = appearance.getInt(R.styleable.TextAppearance_android_textStyle, -1);

        applyTypefaceFamily(typefaceIndex, styleIndex);

        appearance.recycle();
    }

    /**
     * Applies the typeface given by its index together with the text style.
     *
     * @param typefaceIndex index of the typeface family
     * @param style         typeface style
     */
    public final void applyTypefaceFamily(int typefaceIndex, int style) {
        // Any other index, including -1, leaves tf null so setSwitchTypeface falls back to the
        // default typeface for the style.
        Typeface tf = null;
        switch (typefaceIndex) {
            case TYPEFACE_SANS:
                tf = Typeface.SANS_SERIF;
                break;

            case TYPEFACE_SERIF:
                tf = Typeface.SERIF;
                break;

            case TYPEFACE_MONOSPACE:
                tf = Typeface.MONOSPACE;
                break;
        }

        setSwitchTypeface(tf, style);
    }

    public void setSwitchTypeface(Typeface tf, int style) {
        // For a positive style a typeface is derived, then whatever it lacks is faked: style
        // BOLD|ITALIC (3) on a typeface whose style is BOLD (1) gives need 2, so no fake bold but
        // a -0.25 skew.
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            setSwitchTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            int need = style & ~typefaceStyle;
            textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            // A non-positive style clears all fake styling and applies tf unchanged, which may be
            // null.
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0);
            setSwitchTypeface(tf);
        }
    }

    public void setSwitchTypeface(Typeface tf) {
        // Compares by reference, so an equal but distinct Typeface still triggers a relayout.
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);

            requestLayout();
            invalidate();
        }
    }

    /**
     * Sets the switch on and off drawable.
     *
     * @param onResId  the resource of on drawable
     * @param offResId the resource of off drawable
     */
    public void setTrackDrawableRes(int onResId, int offResId) {
        // A relayout is requested so trackWidth and trackHeight pick up the new sizes at the next
        // measure.
        trackOnDrawable = getResources().getDrawable(onResId);
        trackOffDrawable = getResources().getDrawable(offResId);
        // Registering as callback lets the new drawables ask this view to redraw.
        trackOnDrawable.setCallback(this);
        trackOffDrawable.setCallback(this);
        // Runs drawableStateChanged so the new drawables get the current state before they are
        // drawn.
        refreshDrawableState();
        requestLayout();
        invalidate();
    }

    /**
     * Get the amount of space to draw for the switch thumb within its container.
     */
    private int getThumbScrollRange() {
        if (trackOnDrawable == null) {
            return 0;
        }
        trackOnDrawable.getPadding(tempRect);
        // Travel left for the thumb: a 100 px track, 40 px thumb and 4 px padding per side give 52
        // px. The on track's padding is used in both states.
        return trackWidth - thumbWidth - tempRect.left - tempRect.right;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so state_checked fits when merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    private boolean getTargetCheckedState() {
        // Integer half of the range: with 52 the on side starts at 26, with 51 at 25.
        return thumbPosition >= getThumbScrollRange() / 2;
    }

    public final void cancelTouchEvent(MotionEvent ev) {
        // A cancel is sent on a copy so the base class drops its pressed state without clicking,
        // leaving the caller's event untouched.
        MotionEvent newEvent = MotionEvent.obtain(ev);
        newEvent.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(newEvent);
        newEvent.recycle();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event feeds the tracker, including those before a drag starts, so the release
        // velocity covers the whole gesture.
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                // Only an enabled press on the thumb arms a drag; any other down goes to the base
                // class as a normal press.
                if (isEnabled() && hitThumb(x, y)) {
                    touchMode = TOUCH_MODE_PRESSED;
                    downX = x;
                    downY = y;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case TOUCH_MODE_IDLE:
                        // Didn't target the thumb, treat normally.
                        break;

                    case TOUCH_MODE_PRESSED: {
                        final float x = ev.getX();
                        final float y = ev.getY();
                        // Moving past the slop on either axis starts a drag; the parent is told
                        // not to intercept so the rest of the gesture stays here, and the origin
                        // is rebased so the first drag step starts at zero.
                        if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                            touchMode = TOUCH_MODE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            downX = x;
                            downY = y;
                            return true;
                        }
                        break;
                    }

                    case TOUCH_MODE_DRAGGING: {
                        final float x = ev.getX();
                        // dx is taken from the last applied x and the result clamped; downX only
                        // moves when the position changes, so a finger pushed past an end must
                        // come back to where it hit that end before the thumb moves again.
                        final float dx = x - downX;
                        final float newPos = Math.max(0,
                                Math.min(thumbPosition + dx, getThumbScrollRange()));
                        if (newPos != thumbPosition) {
                            thumbPosition = newPos;
                            downX = x;
                            invalidate();
                        }
                        // Drag moves are consumed so the base class never sees them.
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A drag ends in finishDrag and the event is consumed; otherwise mode and tracker
                // reset and the base class handles the release, so a tap toggles through its
                // click.
                if (touchMode == TOUCH_MODE_DRAGGING) {
                    finishDrag(ev);
                    return true;
                }
                touchMode = TOUCH_MODE_IDLE;
                velocityTracker.clear();
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    public final void finishDrag(MotionEvent ev) {
        touchMode = TOUCH_MODE_IDLE;

        // Up and not canceled, also checks the switch has not been disabled during the drag
        final boolean commitChange =
                ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

        // Cancelling in the base class stops it from also treating this release as a click and
        // toggling again.
        cancelTouchEvent(ev);

        if (commitChange) {
            boolean newState;
            // Units of 1000 give pixels per second, matching minFlingVelocity.
            velocityTracker.computeCurrentVelocity(1000);
            float xvel = velocityTracker.getXVelocity();
            // A fast fling decides by direction, rightward meaning on; otherwise position decides,
            // e.g. thumbPosition 30 of range 52 turns on.
            if (Math.abs(xvel) > minFlingVelocity) {
                newState = xvel > 0;
            } else {
                newState = getTargetCheckedState();
            }
            applyChecked(newState);
        } else {
            // On cancel or when disabled, reapplying the current state snaps the thumb back to its
            // end through setChecked.
            applyChecked(isChecked());
        }
    }

    public final void applyChecked(boolean checked) {
        // Goes through the overridden setChecked so thumbPosition follows the new state.
        setChecked(checked);
    }

    public final boolean hitThumb(float x, float y) {
        thumbOnDrawable.getPadding(tempRect);
        // Relies on tempRect, MUST be called first!
        final int thumbTop = trackTop;
        // With trackLeft 200, thumbPosition 0, slop 8, thumb 40 and no padding, x must lie
        // strictly between 192 and 240; vertically the box spans the whole track plus slop above
        // and below.
        final int thumbLeft = trackLeft + (int) (thumbPosition + 0.5f) - touchSlop;
        final int thumbRight = thumbLeft + thumbWidth +
                tempRect.left + tempRect.right + touchSlop;
        final int thumbBottom = trackBottom + touchSlop;
        return x > thumbLeft && x < thumbRight && y > thumbTop - touchSlop && y < thumbBottom;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the same half-range rule as onDraw; the sizes are cached before super.onMeasure
        // because getCompoundPaddingRight reads trackWidth while the base class measures.
        final Drawable trackDrawable = getTargetCheckedState() ? trackOnDrawable : trackOffDrawable;
        final int switchHeight = trackDrawable.getIntrinsicHeight();

        thumbWidth = thumbOnDrawable.getIntrinsicWidth();
        trackWidth = trackDrawable.getIntrinsicWidth();
        trackHeight = trackDrawable.getIntrinsicHeight();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height grows to at least the track's height; width already includes the track through
        // compound padding.
        if (getMeasuredHeight() < switchHeight) {
            setMeasuredDimension(getMeasuredWidth(), switchHeight);
        }
    }

    @Override
    public int getCompoundPaddingRight() {
        // Keeps text clear of the track: base 16, track 60 and switchPadding 8 give 84 with text,
        // 76 without.
        int padding = super.getCompoundPaddingRight() + trackWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchPadding;
        }
        return padding;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs after onMeasure set trackWidth, so the scroll range is now real and the thumb can
        // snap to its end.
        thumbPosition = isChecked() ? getThumbScrollRange() : 0;

        // The track is right-aligned inside the right padding.
        final int switchRight = getWidth() - getPaddingRight();
        final int switchLeft = switchRight - trackWidth;

        int switchTop = 0;
        int switchBottom = 0;
        // Any other vertical gravity is handled as top. Centered example: padding 4 and 4, height
        // 48, track 20 give top (4+48-4)/2-10 = 14 and bottom 34.
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + trackHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                        trackHeight / 2;
                switchBottom = switchTop + trackHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - trackHeight;
                break;
        }
        trackLeft = switchLeft;
        trackTop = switchTop;
        trackBottom = switchBottom;
        trackRight = switchRight;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        final Rect tempRect = KuwoSwitch.this.tempRect;

        int switchLeft = trackLeft;
        int switchTop = trackTop;
        int switchRight = trackRight;
        int switchBottom = trackBottom;

        // Both drawables switch when the thumb crosses the midpoint during a drag, before checked
        // itself changes.
        Drawable thumbDrawable = getTargetCheckedState() ? thumbOnDrawable : thumbOffDrawable;
        Drawable trackDrawable = getTargetCheckedState() ? trackOnDrawable : trackOffDrawable;

        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        trackDrawable.draw(c);
        // Saved before clipping so the restore at the end removes the clip.
        c.save();
        trackDrawable.getPadding(tempRect);


        final int switchInnerLeft = switchLeft + tempRect.left;
        final int switchInnerRight = switchRight - tempRect.right;
        // Clipped to the track's inner area so the thumb cannot paint over the track's padding.
        c.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);
        thumbDrawable.getPadding(tempRect);
        final int thumbPos = (int) (thumbPosition + 0.5f);
        // tempRect now holds the thumb's padding: thumbPosition 25.6 rounds to 26, so with inner
        // left 204, no padding and width 40 the thumb spans 230..270 before the 2dp inset.
        int thumbLeft = switchInnerLeft - tempRect.left + thumbPos;
        int thumbRight = switchInnerLeft + thumbPos + thumbWidth + tempRect.right;
        // The thumb is inset by 2dp on every side of the track
        thumbDrawable.setBounds(thumbLeft + DensityUtils.dpToPx(2.0F), switchTop + DensityUtils.dpToPx(2.0F), thumbRight - DensityUtils.dpToPx(2.0F), switchBottom - DensityUtils.dpToPx(2.0F));
        thumbDrawable.draw(c);

        if (textColors != null) {
            final int[] drawableState = getDrawableState();
            // Picks the color for the current drawable state, falling back to the list's default
            // color.
            textPaint.setColor(textColors.getColorForState(drawableState,
                    textColors.getDefaultColor()));
        }
        final TextPaint paint = textPaint;
        paint.drawableState = getDrawableState();

        c.restore();
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        final Drawable trackDrawable = getTargetCheckedState() ? trackOnDrawable : trackOffDrawable;
        // Besides the base class drawables, only the on thumb and the track matching the current
        // half are accepted.
        return super.verifyDrawable(who) || who == thumbOnDrawable || who == trackDrawable;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // After the base class updates checked state and listeners, the thumb jumps to the
        // matching end; the range is 0 while no on track is set.
        thumbPosition = checked ? getThumbScrollRange() : 0;
        invalidate();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        final int[] state = getDrawableState();

        // Any of the four drawables may be null when its attribute was unset, so each is checked.
        if (thumbOnDrawable != null) {
            thumbOnDrawable.setState(state);
        }

        if (thumbOffDrawable != null) {
            thumbOffDrawable.setState(state);
        }

        // State is pushed to both thumbs and both tracks, so whichever side is shown is current.
        if (trackOnDrawable != null) {
            trackOnDrawable.setState(state);
        }
        if (trackOffDrawable != null) {
            trackOffDrawable.setState(state);
        }

        invalidate();
    }

}
