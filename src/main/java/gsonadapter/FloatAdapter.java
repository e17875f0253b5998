package gsonadapter;

/** Lenient Float: 0f when the JSON value does not parse. */
public class FloatAdapter extends LenientAdapter<Float> {
    public FloatAdapter() {
        super(0f);
    }

    @Override
    protected Float parse(String text) {
        return Float.parseFloat(text.trim());
    }
}
