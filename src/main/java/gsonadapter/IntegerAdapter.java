package gsonadapter;

/** Lenient Integer: 0 when the JSON value does not parse. */
public class IntegerAdapter extends LenientAdapter<Integer> {
    public IntegerAdapter() {
        super(0);
    }

    @Override
    protected Integer parse(String text) {
        return (int) Double.parseDouble(text.trim());
    }
}
