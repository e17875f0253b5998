/*
 * A Gson collection adapter that tolerates the wrong JSON shape. A JSON null reads as null. An
 * array is read element by element, through the element adapter, into a collection from the given
 * constructor. Any other token is skipped and gives an empty collection. Writing emits an array,
 * or null for a null collection.
 */
package gsonadapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Reads a JSON array into a collection; a value that is not an array reads as an empty collection.
 */
public class CollectionTypeAdapter<E> extends TypeAdapter<Collection<E>> {
    private final TypeAdapter<E> elementTypeAdapter;
    private final ObjectConstructor<? extends Collection<E>> constructor;

    public CollectionTypeAdapter(Gson gson, Type elementType, TypeAdapter<E> elementTypeAdapter,
                                 ObjectConstructor<? extends Collection<E>> constructor) {
        this.elementTypeAdapter = elementTypeAdapter;
        this.constructor = constructor;
    }

    @Override
    public Collection<E> read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // The collection is built before the shape check so that the non-array case returns an
        // empty collection rather than null.
        Collection<E> collection = constructor.construct();
        if (token != JsonToken.BEGIN_ARRAY) {
            // skipValue consumes the whole value, such as an object or a string, so the reader is
            // left at the next field.
            in.skipValue();
            return collection;
        }
        in.beginArray();
        while (in.hasNext()) {
            // An exception from the element adapter propagates and aborts the whole read.
            collection.add(elementTypeAdapter.read(in));
        }
        in.endArray();
        return collection;
    }

    @Override
    public void write(JsonWriter out, Collection<E> collection) throws IOException {
        if (collection == null) {
            out.nullValue();
            return;
        }
        out.beginArray();
        for (E element : collection) {
            elementTypeAdapter.write(out, element);
        }
        out.endArray();
    }
}
