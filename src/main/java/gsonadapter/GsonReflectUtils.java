/*
 * Static helpers for reflective field binding. They decide which classes are left to Gson's own
 * adapters, list the JSON names a field answers to, and pair a field with the adapter Gson
 * supplies for its type.
 */
package gsonadapter;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Field helpers for the project's reflective and collection adapter factories.
 */
public final class GsonReflectUtils {

    private GsonReflectUtils() {
    }

    /** Java and Android classes keep Gson's own adapters. */
    public static boolean isPlatformType(Class<?> raw) {
        String name = raw.getName();
        // Matching is by name prefix, so every class under these packages counts, including nested
        // ones. Primitive names have no package, so they are tested separately.
        return raw.isPrimitive() || name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("kotlin.");
    }

    /** The @SerializedName value and its alternates, else the naming strategy's name. */
    public static List<String> resolveFieldNames(FieldNamingStrategy strategy, Field field) {
        SerializedName annotation = field.getAnnotation(SerializedName.class);
        if (annotation == null) {
            return Collections.singletonList(strategy.translateName(field));
        }
        // The primary name comes first, followed by the alternates in their declared order. A
        // field without the annotation gets exactly one name, from the strategy.
        List<String> names = new ArrayList<>();
        names.add(annotation.value());
        Collections.addAll(names, annotation.alternate());
        return names;
    }

    public static BoundField createBoundField(Gson gson, ConstructorConstructor constructorConstructor, Field field,
                                              String name, TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        // The adapter comes from gson.getAdapter for the field's full generic type, so registered
        // factories apply to it. The serialize and deserialize flags are stored exactly as given.
        return new BoundField(gson, field, name, gson.getAdapter(fieldType), serialize, deserialize);
    }
}
