/*
 * Keyframe-free animation whose value always comes from its value callback: the constructor hands
 * the base class an empty keyframe list, installs the callback and keeps a fixed value that
 * getValue passes to the callback as both start and end value. Listeners are notified only while a
 * callback is set.
 */
package animation;

import androidx.annotation.Nullable;

import java.util.Collections;

import value.Keyframe;
import value.LottieValueCallback;
import value.ValueCallback;

public class StaticAnimation<T, A> extends BaseKeyframeAnimation<T, A> {

    public final A                   value;
    public final LottieValueCallback<A> valueCallback = new LottieValueCallback<>();

    public StaticAnimation(ValueCallback<A> valueCallback) {
        this(valueCallback, null);
    }

    @Override
    public void notifyListeners() {
        if (callback != null) {
            super.notifyListeners();
        }
    }

    public StaticAnimation(ValueCallback<A> valueCallback, @Nullable A value) {
        super(Collections.<Keyframe<T>>emptyList());
        setValueCallback(valueCallback);
        this.value = value;
    }

    @Override
    public float getEndProgress() {
        return 1f;
    }

    @Override
    public A getValue() {
        return callback.getValueInternal(
                0f,
                0f,
                value,
                value,
                getProgress(),
                getProgress(),
                getProgress());
    }

    @Override
    public A getValue(Keyframe<T> keyframe, float keyframeProgress) {
        return getValue();
    }

    /**
     * Stores progress as given, with no keyframe lookup.
     */
    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }

}
