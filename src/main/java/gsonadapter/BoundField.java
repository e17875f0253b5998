package gsonadapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * One field of a class bound to its JSON name and to the adapter of its type.
 */
public class BoundField {
    private final String name;
    private final Field field;
    private final TypeAdapter<Object> adapter;
    final boolean serialized;
    final boolean deserialized;

    @SuppressWarnings("unchecked")
    BoundField(Gson gson, Field field, String name, TypeAdapter<?> adapter, boolean serialized, boolean deserialized) {
        this.name = name;
        this.field = field;
        this.adapter = (TypeAdapter<Object>) adapter;
        this.serialized = serialized;
        this.deserialized = deserialized;
    }

    public String getName() {
        return name;
    }

    void write(JsonWriter out, Object owner) throws IOException, IllegalAccessException {
        Object value = field.get(owner);
        if (value != owner) {
            out.name(name);
            adapter.write(out, value);
        }
    }

    void read(JsonReader in, Object owner) throws IOException, IllegalAccessException {
        Object value = adapter.read(in);
        // A null never overwrites a primitive field: it keeps its default.
        if (value != null || !field.getType().isPrimitive()) {
            field.set(owner, value);
        }
    }
}
