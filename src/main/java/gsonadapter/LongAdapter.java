package gsonadapter;

/** Lenient Long: 0L when the JSON value does not parse. */
public class LongAdapter extends LenientAdapter<Long> {
    public LongAdapter() {
        super(0L);
    }

    @Override
    protected Long parse(String text) {
        return text.trim().contains(".") ? (long) Double.parseDouble(text.trim()) : Long.parseLong(text.trim());
    }
}
