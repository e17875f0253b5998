package gsonadapter;

/** Lenient Double: 0d when the JSON value does not parse. */
public class DoubleAdapter extends LenientAdapter<Double> {
    public DoubleAdapter() {
        super(0d);
    }

    @Override
    protected Double parse(String text) {
        return Double.parseDouble(text.trim());
    }
}
