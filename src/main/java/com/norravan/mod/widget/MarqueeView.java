/*
 * Shows a list of strings as pages of up to two messages joined by a separator and flips between
 * them with ViewFlipper's timer and in/out animations. start and setMessagesAndStart stop any
 * running cycle and queue startMarquee. startMarquee resets state, builds the first page into
 * child 0 and, for lists longer than two, starts flipping. After each in-animation ends, the next
 * page is written into the other of two reused TextView children. Each page is cached under the
 * index stored in its view's tag, so a tap reports the messages on screen.
 */
package com.norravan.mod.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.AnimRes;
import androidx.core.content.res.ResourcesCompat;

import com.example.basemodule.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarqueeView extends ViewFlipper {

    /**
     * Source list; pages are cut from it in order, two messages at a time, starting at
     * currentIndex.
     */
    public List<String> messages;
    /**
     * Messages of each built page, keyed by the index of the last message on that page; the same
     * index is the tag of the TextView showing it.
     */
    public HashMap<Integer, List<String>> pageCache;
    public OnItemClickListener onItemClickListener;
    public List<String> currentMessages;




    /**
     * Reads the displayed child's tag and passes the cached messages for that page to the
     * listener, between the event collector's before and after calls.
     */
    private void onViewClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (onItemClickListener != null && this.pageCache != null) {
            int position = getPosition();
            onItemClickListener.onItemClick(this.pageCache.get(position));
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    public interface OnItemClickListener {
        void onItemClick(List<String> list);
    }

    public int currentIndex;
    public int interval = 3000;
    /**
     * True only when the layout set mvAnimDuration; then setAnimations replaces the durations from
     * the animation resources with animDuration.
     */
    public boolean hasAnimDuration = false;
    public int animDuration = 1000;
    public int textSize = 14;
    public int textColor = Color.BLACK;
    public boolean singleLine = false;
    public Typeface typeface;

    public boolean animating = false;
    /** Animation resource for view flipping in */
    @AnimRes public int inAnimRes = R.anim.syrinor_base_anim_bottom_in;
    /** Animation resource for view flipping out */
    @AnimRes public int outAnimRes = R.anim.syrinor_base_anim_top_out;

    public static final int DEFAULT_VERSION = 2;

    /**
     * Set by reset so the next obtainTextView writes into child 0 instead of the alternate child.
     */
    public boolean resetPending;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.messages = new ArrayList<>();
        this.pageCache = new HashMap<>();
        readAttributes(context, attrs, 0);
    }

    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    /**
     * Expects a displayed child whose tag is an Integer; every child made by obtainTextView
     * carries the current index as its tag.
     */
    public int getPosition() {
        View child = getCurrentView();
        return (Integer) child.getTag();
    }

    /**
     * Takes the message at currentIndex plus the following one if it exists, then caches the page.
     * With messages A, B, C and currentIndex 0 it returns A | B, leaves currentIndex at 1 and
     * caches 1 -> [A, B]; from index 2 it returns just C and caches 2 -> [C]. messages must be
     * non-empty and currentIndex in range.
     */
    public final String buildMessageText() {
        if (currentMessages == null) {
            currentMessages = new ArrayList<>();
        } else {
            currentMessages.clear();
        }
        String currentText = messages.get(currentIndex);
        currentMessages.add(messages.get(currentIndex));
        if (messages.size() > currentIndex+1){
            currentIndex++;
            currentText += "  |  " + messages.get(currentIndex);
            currentMessages.add(messages.get(currentIndex));
            cacheCurrentPage();
        } else {
            cacheCurrentPage();
        }
        return currentText;
    }

    /**
     * Moves to the first message after the current page, wrapping to 0 at the end; with five
     * messages, index 4 becomes 5 and then 0.
     */
    public final void advanceIndex() {
        currentIndex++;
        if (currentIndex >= messages.size()) {
            currentIndex = 0;
        }
    }

    /**
     * Normally picks the child not displayed, (displayed + 1) % 2, so children 0 and 1 alternate.
     * A missing child is created with the configured style but not added; callers add it when it
     * has no parent.
     */
    public final TextView obtainTextView(String text) {
        int index;
        if (!resetPending) {
            index = (getDisplayedChild() + 1) % 2;
        } else {
            // If reset has been called before then use child zero.
            index = 0;
            resetPending = false;
        }
        TextView tv = (TextView) getChildAt(index);
        if (tv == null) {
            tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(textColor);
            tv.setTextSize(textSize);
            tv.setIncludeFontPadding(true);
            tv.setSingleLine(singleLine);
            if (singleLine) {
                tv.setMaxLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
            }
            if (typeface != null) {
                tv.setTypeface(typeface);
            }
            // The listener is set on the flipper itself, not on the TextView, so a tap anywhere on
            // the view reaches onViewClick.
            setOnClickListener((v)-> onViewClick(v));
        }
        tv.setText(text);
        tv.setTag(currentIndex);
        return tv;
    }

    /**
     * Reads the MarqueeViewStyle attributes, keeping field defaults for unset values except
     * singleLine, which falls back to false, then applies the interval to the flip timer.
     */
    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        interval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvInterval, interval);
        hasAnimDuration = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        animDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);
        singleLine = typedArray.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);
        textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);
        int fontResource = typedArray.getResourceId(R.styleable.MarqueeViewStyle_mvFont, 0);
        if (fontResource != 0) {
            typeface = ResourcesCompat.getFont(context, fontResource);
        }
        typedArray.recycle();
        setFlipInterval(interval);
    }


    /**
     * Registers the listener on the current in-animation, so it must run after setAnimations; with
     * no in-animation set it does nothing.
     */
    public final void setAnimationListeners() {
        if (getInAnimation() != null) {
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // A second start while a run is marked active cancels that animation.
                    if (animating) {
                        animation.cancel();
                    }
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the new page is in, prepares the following page in the hidden child so
                    // the next flip reveals it; a child without a parent is added here.
                    advanceIndex();
                    String nextText = buildMessageText();
                    View childView = obtainTextView(nextText);
                    if (childView.getParent() == null) {
                        addView(childView);
                    }
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Stores a copy of currentMessages under currentIndex unless an equal list is already cached;
     * List equality compares contents, so the page [A, B] rebuilt after wrapping is not stored
     * twice.
     */
    public final void cacheCurrentPage() {
        if (this.pageCache != null) {
            if (!this.pageCache.containsValue(this.currentMessages)) {
                this.pageCache.put(this.currentIndex, new ArrayList<>(this.currentMessages));
            }
        }
    }

    /**
     * Empties the page cache, drops the second child with its old page and rewinds to the first
     * message. The next page built goes into child 0.
     */
    public final void reset() {
        resetPending = true;
        currentIndex = 0;
        setDisplayedChild(0);
        if (getChildCount() > 1) {
            removeViewAt(1);
        }
        clearAnimation();
        if (this.pageCache != null) {
            this.pageCache.clear();
        }
    }


    /**
     * When hasAnimDuration is set, each loaded animation's duration becomes animDuration;
     * otherwise the resource's own duration stands.
     */
    public final void setAnimations(@AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), inAnimResId);
        if (hasAnimDuration) {
            animation.setDuration(animDuration);
        }
        setInAnimation(animation);

        Animation outanimation = AnimationUtils.loadAnimation(getContext(), outAnimResId);
        if (hasAnimDuration) {
            outanimation.setDuration(animDuration);
        }
        setOutAnimation(outanimation);
    }

    public final void startMarquee(@AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // reset clears the cache and the second child, and its resetPending flag makes the first
        // page go into child 0.
        reset();
        currentIndex = 0;
        String currentText = buildMessageText();
        View childView = obtainTextView(currentText);
        if (childView.getParent() == null) {
            addView(childView);
        }
        // With one or two messages everything fits on one page, so the view stays static and no
        // animation or listener is installed.
        if (messages.size() > 2) {
            setAnimations(inAnimResId, outAnimResId);
            startFlipping();
            setAnimationListeners();
        }
    }

    public void start(List<String> messages) {
        setMessagesAndStart(messages, inAnimRes, outAnimRes);
    }

    public void setMessagesAndStart(List<String> messages, @AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        stopMarquee();
        setMessages(messages);
        // Queued with post so startMarquee runs on a later turn of the UI thread's message loop,
        // not inside this call.
        post(() -> startAfterLayout(inAnimResId, outAnimResId));
    }

    private void startAfterLayout(int inAnimResId, int outAnimResId) {
        startMarquee(inAnimResId, outAnimResId);
    }

    public void stopMarquee() {
        if (isFlipping()) {
            stopFlipping();
        }
        if (getInAnimation() != null) {
            getInAnimation().cancel();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

}
