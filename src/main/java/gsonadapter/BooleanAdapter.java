package gsonadapter;

/** Lenient Boolean: false when the JSON value does not parse. */
public class BooleanAdapter extends LenientAdapter<Boolean> {
    public BooleanAdapter() {
        super(false);
    }

    @Override
    protected Boolean parse(String text) {
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }
}
