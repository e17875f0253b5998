package gsonadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lenient scalar adapter: a value of another JSON type, or text that does not parse, reads as the default.
 */
public abstract class LenientAdapter<T> extends TypeAdapter<T> {
    private final T defaultValue;

    protected LenientAdapter(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    protected abstract T parse(String text);

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else if (value instanceof Number) {
            out.value((Number) value);
        } else if (value instanceof Boolean) {
            out.value((Boolean) value);
        } else {
            out.value(value.toString());
        }
    }

    @Override
    public T read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token != JsonToken.STRING && token != JsonToken.NUMBER && token != JsonToken.BOOLEAN) {
            in.skipValue();
            return defaultValue;
        }
        String text = token == JsonToken.BOOLEAN ? String.valueOf(in.nextBoolean()) : in.nextString();
        try {
            return parse(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
