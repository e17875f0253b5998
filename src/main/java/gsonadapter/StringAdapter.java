package gsonadapter;

/** Lenient String: "" when the JSON value does not parse. */
public class StringAdapter extends LenientAdapter<String> {
    public StringAdapter() {
        super("");
    }

    @Override
    protected String parse(String text) {
        return text;
    }
}
