/*
 * Lays out a wrapping row of bordered text tags. setTags or setTagList clears the children and
 * adds one TagView per entry, wiring each click to the shared OnTagClickListener with the entry's
 * list index. onMeasure and onLayout walk the children in the same order, placing them left to
 * right with horizontalRange between them and starting a new line, verticalRange lower, when the
 * next tag would pass the right edge. Styling comes from XML attributes read once in the
 * constructor into public fields, which each TagView reads from the enclosing instance when it is
 * built and again when it draws.
 */
package com.mironor.album.detail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.mironor.album.R;

import app.model.TagItem;

import java.util.ArrayList;
import java.util.List;

public class TagLayout extends ViewGroup {
    public OnTagClickListener onTagClickListener;
    public float textSize;
    public int textColor;
    public int borderWidth;
    public int borderColor;
    public int cornerRadius;
    public int lrPadding;
    public int tbPadding;
    public int horizontalRange;
    public int verticalRange;
    /**
     * A value of 1 draws each tag's rectangle as an outline; any other value fills it with
     * borderColor.
     */
    public int style;

    /**
     * These fallbacks go straight into getDimension, so they are used as pixel values, not dp.
     */
    public static final float DEFAULT_TEXT_SIZE = 11f;
    public static final float DEFAULT_BORDER_WIDTH = 0.5f;
    public static final float DEFAULT_CORNER_RADIUS = 1f;
    public static final float DEFAULT_LR_PADDING = 3f;
    public static final float DEFAULT_TB_PADDING = 1f;
    public static final float DEFAULT_HORIZONTAL_RANGE = 8f;
    public static final float DEFAULT_VERTICAL_RANGE = 4f;
    public static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    public static final int DEFAULT_BORDER_COLOR = Color.WHITE;
    public static final int DEFAULT_STYLE = 1;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.TagLayoutStyle);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Values come from attrs first, then from the style the theme names in defStyle, or from
        // R.style.TagLayout when the theme gives none; the DEFAULT_* values apply only when none
        // of these sets the attribute.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagLayout, defStyle, R.style.TagLayout);
        try {
            textSize = typedArray.getDimension(R.styleable.TagLayout_tag_text_size, DEFAULT_TEXT_SIZE);
            textColor = typedArray.getColor(R.styleable.TagLayout_tag_text_color, DEFAULT_TEXT_COLOR);
            borderColor = typedArray.getColor(R.styleable.TagLayout_tag_border_color, DEFAULT_BORDER_COLOR);
            // The int cast truncates, so a 1.5px dimension becomes 1 and anything under 1px
            // becomes 0.
            borderWidth = (int) typedArray.getDimension(R.styleable.TagLayout_tag_border_width, DEFAULT_BORDER_WIDTH);
            cornerRadius = (int) typedArray.getDimension(R.styleable.TagLayout_tag_corner_radius, DEFAULT_CORNER_RADIUS);
            lrPadding = (int) typedArray.getDimension(R.styleable.TagLayout_tag_lr_padding, DEFAULT_LR_PADDING);
            tbPadding = (int) typedArray.getDimension(R.styleable.TagLayout_tag_tb_padding, DEFAULT_TB_PADDING);
            horizontalRange = (int) typedArray.getDimension(R.styleable.TagLayout_tag_horizontal_range, DEFAULT_HORIZONTAL_RANGE);
            verticalRange = (int) typedArray.getDimension(R.styleable.TagLayout_tag_vertical_range, DEFAULT_VERTICAL_RANGE);
            style = typedArray.getInt(R.styleable.TagLayout_tag_style, DEFAULT_STYLE);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Uses this view's display metrics: at density 2.0, 4dp gives 8px; spToPx also applies the
     * user's font scale.
     */
    public final float dipToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public final float spToPx(float sp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Replaces every child, and each tag's index in tagList becomes the position reported when it
     * is clicked; a null list throws on size().
     */
    public void setTagList(List<TagItem> tagList) {
        removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            addTag(tagList.get(i), i);
        }
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addTextTag(tags.get(i), i);
        }
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = getTagView(i);
            if (null != textView) {
                tags.add(textView.getText().toString());
            }
        }
        return tags;
    }

    public TagView getTagView(int position) {
        return (TagView) getChildAt(position);
    }

    /**
     * position is captured when the listener is created, so it stays the index passed here even if
     * children are later added or removed one by one.
     */
    public final void addTag(final TagItem tag, final int position) {
        View tagView = new TagView(getContext(), tag.name);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener call sits between onViewClickedBefore and onViewClicked on the same
                // view, and EventCollector still sees the click when no listener is set.
                EventCollector.getInstance().onViewClickedBefore(v);
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag, position);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        addView(tagView);
    }

    public final void addTextTag(final CharSequence text, final int position) {
        View tagView = new TagView(getContext(), text);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                TagView tagView = (TagView) v;
                if (onTagClickListener != null) {
                    // Text tags have no TagItem of their own, so each click builds a new one
                    // holding only the view's current text as its name.
                    TagItem item = new TagItem();
                    item.name = tagView.getText().toString();
                    onTagClickListener.onTagClick(item, position);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        addView(tagView);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * item is the original TagItem for tags from setTagList, and a new name-only item for tags
     * from setTags.
     */
    public interface OnTagClickListener {
        /**
         * 回调
         *
         * @param item     点击的对象
         * @param position 点击的条目的位置
         */
        void onTagClick(TagItem item, int position);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int pl = getPaddingLeft();
        int currentTop = getPaddingTop();
        int currentLeft = pl;
        // Child positions are relative to this view, so the right limit is the width minus the
        // right padding.
        int viewWidth = r - l - getPaddingRight();
        int lineMaxHeight = 0;
        int viewHeight = b - getPaddingBottom();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            // Example with left padding 0, viewWidth 100 and horizontalRange 8: 40-wide tags go at
            // x 0 and 48, and the third would end at 136, so it wraps to x 0, below the tallest
            // tag of the first line plus verticalRange.
            if (currentLeft + width > viewWidth) {
                //换行
                currentLeft = pl;
                currentTop = currentTop + lineMaxHeight + verticalRange;
                // After a wrap, the new line's height starts from this tag alone.
                lineMaxHeight = height;
            } else {
                lineMaxHeight = Math.max(lineMaxHeight, height);
            }
            view.layout(currentLeft, currentTop, currentLeft + width, currentTop + height);
            currentLeft = currentLeft + width + horizontalRange;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = widthSize;
        int height = heightSize;
        // Children must be measured first, because both the loop below and onLayout read
        // getMeasuredWidth and getMeasuredHeight.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int currentChildHeight = 0;
        int currentChildWidth = 0;
        int currentChildRightBottomHeight = 0;
        int lineCount = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            int childWidth = childAt.getMeasuredWidth();
            int childHeight = childAt.getMeasuredHeight();
            // Unlike onLayout, widths are counted from zero against the content width, and
            // currentChildWidth also includes each tag's trailing horizontalRange.
            if (currentChildWidth + childWidth > width - getPaddingLeft() - getPaddingRight()) {
                //换行
                currentChildHeight = currentChildHeight + currentChildRightBottomHeight + verticalRange;
                currentChildWidth = childWidth;
                currentChildRightBottomHeight = childHeight;
                lineCount++;
            } else {
                currentChildWidth = currentChildWidth + childWidth;
                currentChildRightBottomHeight = Math.max(currentChildRightBottomHeight, childHeight);
            }
            currentChildWidth += horizontalRange;
        }
        // Only a single line shrinks the width to fit: tags 40 and 30 wide with horizontalRange 8
        // give 40+8+30+8 = 86 plus both paddings; after any wrap the width stays the spec size.
        if (lineCount == 0) {
            width = currentChildWidth + getPaddingLeft() + getPaddingRight();
        }
        height = currentChildHeight + currentChildRightBottomHeight + getPaddingTop() + getPaddingBottom();
        // An EXACTLY spec wins on either axis; otherwise the computed size is used, even when it
        // is larger than an AT_MOST limit.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width, heightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }

    /**
     * Each tag takes textColor, textSize, the paddings, style, borderWidth and borderColor when it
     * is built, while onDraw reads cornerRadius and borderWidth again on every draw.
     */
    public class TagView extends TextView {
        public Paint paint;
        public RectF rect;

        public TagView(Context context, CharSequence text) {
            super(context);
            setText(text);
            setTextColor(textColor);
            // The unit must be pixels because textSize already holds the pixel result of
            // getDimension; the default sp unit would scale it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
            // With font padding off, tbPadding alone sets the gap between the text and the border.
            setIncludeFontPadding(false);
            initPaint();
        }

        public final void initPaint() {
            rect = new RectF();
            paint = new Paint();
            if (style == 1) {
                paint.setStyle(Paint.Style.STROKE);
            } else {
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setAntiAlias(true);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
        }

        @Override
        public void onDraw(@NonNull Canvas canvas) {
            // The rectangle is drawn before the text, so the text is drawn on top of it.
            // Example: borderWidth 2 gives left and top 1, right width-2 and bottom height-2.
            rect.left = rect.top = borderWidth * 0.5f;
            rect.right = getMeasuredWidth() - borderWidth;
            rect.bottom = getMeasuredHeight() - borderWidth;
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            super.onDraw(canvas);
        }
    }
}
