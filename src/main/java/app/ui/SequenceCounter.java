/*
 * A counter that yields a start value and then grows by one in linear mode or by a fixed step in
 * stepped mode; the constructor chooses the mode. Each mode keeps its own start and current value,
 * and UNSET marks a counter that has not advanced yet.
 */
package app.ui;

public class SequenceCounter {

    public static final int MODE_LINEAR = 1;
    public static final int MODE_STEPPED = 2;
    /**
     * A real current value of -1 cannot be told apart from a counter that has not started.
     */
    public static final int UNSET = -1;
    public final int mode;
    public int linearStart;
    public int steppedStart;
    public int step;
    public int linearValue = UNSET;
    public int steppedValue = UNSET;

    public SequenceCounter(int start) {
        this.linearStart = start;
        this.mode = MODE_LINEAR;
    }

    public SequenceCounter(int start, int step) {
        this.steppedStart = start;
        this.step = step;
        this.mode = MODE_STEPPED;
    }

    public int getCurrent() {
        if (mode == MODE_LINEAR) {
            return UNSET == linearValue ? linearStart : linearValue;
        } else {
            return UNSET == steppedValue ? steppedStart : steppedValue;
        }
    }

    public int peekNext() {
        if (mode == MODE_LINEAR) {
            return UNSET == linearValue ? linearStart : linearValue + 1;
        } else {
            // Returns what advance would store next without changing state; e.g. with start 10 and
            // step 5 this gives 10, then 15 after one advance.
            return UNSET == steppedValue ? steppedStart : steppedValue + step;
        }
    }

    public void restart() {
        if (mode == MODE_LINEAR) {
            linearValue = linearStart;
        } else {
            steppedValue = steppedStart;
        }
    }

    public void advance() {
        if (mode == MODE_LINEAR) {
            if (UNSET == linearValue) {
                linearValue = linearStart;
            } else {
                ++linearValue;
            }
        } else {
            if (UNSET == steppedValue) {
                steppedValue = steppedStart;
            } else {
                steppedValue += step;
            }
        }
    }

    public void clear() {
        linearValue = UNSET;
    }
}
