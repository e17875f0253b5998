package gsonadapter;

/** Lenient java.math.BigDecimal: java.math.BigDecimal.ZERO when the JSON value does not parse. */
public class BigDecimalAdapter extends LenientAdapter<java.math.BigDecimal> {
    public BigDecimalAdapter() {
        super(java.math.BigDecimal.ZERO);
    }

    @Override
    protected java.math.BigDecimal parse(String text) {
        return new java.math.BigDecimal(text.trim());
    }
}
