/*
 * Gson factory for ordinary classes, mapped field by field through reflection. create declines
 * types that other factories handle, then builds a ReflectiveTypeAdapter from an ObjectConstructor
 * and a name-to-BoundField map. getBoundFields climbs from the requested class toward Object,
 * drops fields the Excluder rejects in both directions, and resolves each field's generic type
 * against the concrete type. It registers each field under every name the naming strategy returns.
 * Fields go into a LinkedHashMap in discovery order, subclass first, and any name claimed by two
 * fields throws.
 */
package com.norravan.mod.utils.gson.element;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.internal.Excluder;

import gsonadapter.BoundField;
import gsonadapter.GsonReflectUtils;
import gsonadapter.ReflectiveTypeAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
    public final ConstructorConstructor constructorConstructor;
    /**
     * Decides the JSON names of each field through GsonReflectUtils.resolveFieldNames.
     */
    public final FieldNamingStrategy fieldNamingPolicy;
    /**
     * Gson's exclusion rules, checked on each field's declared type and on the field itself.
     */
    public final Excluder excluder;

    public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor, FieldNamingStrategy fieldNamingPolicy, Excluder excluder) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    /**
     * Returns null for platform types, arrays, collections, maps, enums and classes carrying the
     * @JsonAdapter annotation. Collections and maps must be refused here so that a collection-specific
     * factory can handle them.
     */
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Class<? super T> raw = typeToken.getRawType();
        if (GsonReflectUtils.isPlatformType(raw)) {
            return null;
        }
        if (typeToken.getType() instanceof GenericArrayType || typeToken.getType() instanceof Class
                && ((Class<?>) typeToken.getType()).isArray()) {
            return null;
        }

        // Object.class.isAssignableFrom is false for primitive classes such as int.class, so
        // primitives are declined here.
        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            return null;
        }
        if (Map.class.isAssignableFrom(raw)) {
            return null;
        }
        if (raw.getAnnotation(JsonAdapter.class) != null) {
            return null;
        }
        // enum
        if (Enum.class.isAssignableFrom(raw) && raw != Enum.class) {
            return null;
        }
        {
            // Creates instances of the raw class during reads.
            ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);
            return new ReflectiveTypeAdapter<T>(constructor, getBoundFields(gson, typeToken, raw));
        }
    }

    /**
     * Returns an empty map for interfaces, since they have no instance fields to bind.
     */
    public final Map<String, BoundField> getBoundFields(Gson gson, TypeToken<?> type, Class<?> raw) {
        Map<String, BoundField> result = new LinkedHashMap<String, BoundField>();
        if (raw.isInterface()) {
            return result;
        }

        // The requested type is kept for the error message, because type is reassigned as the loop
        // climbs.
        Type declaredType = type.getType();
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                boolean serialize = excludeField(field, true);
                boolean deserialize = excludeField(field, false);
                // A field is skipped only when it is excluded both when writing and when reading.
                if (!serialize && !deserialize) {
                    continue;
                }
                // Needed so private fields can be read and written.
                field.setAccessible(true);
                // Resolves type variables against the concrete type. For class Box<T> { T value }
                // requested as Box<String>, value resolves to String.
                Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = getFieldNames(field);
                BoundField previous = null;
                for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                    String name = fieldNames.get(i);
                    // Serialization stays enabled only for the first name; every later name is
                    // used only when reading.
                    if (i != 0) serialize = false; // only serialize the default name
                    BoundField boundField = GsonReflectUtils.createBoundField(gson, constructorConstructor, field, name,
                            TypeToken.get(fieldType), serialize, deserialize);
                    // put returns any BoundField already stored under that name, which may come
                    // from a subclass field seen earlier. The first such clash is recorded.
                    BoundField replaced = result.put(name, boundField);
                    if (previous == null) {
                        previous = replaced;
                    }
                }
                // A clash throws, so two fields can never share a JSON name. For example, a
                // subclass and its superclass that both declare id fail at the superclass step.
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.getName());
                }
            }
            // The generic superclass is resolved against the current type, so for StringBox
            // extends Box<String> the next step sees Box<String> rather than Box<T>.
            type = TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    /**
     * 属性判断过滤. true-通过过滤, false-被过滤
     *
     * @param excluder 为源码 Excluder 规则
     */
    public static boolean filterField(Field field, boolean serialze, Excluder excluder) {
        // Checks the field's declared type first and then the field itself, for the given
        // direction.
        return !excluder.excludeClass(field.getType(), serialze) && !excluder.excludeField(field, serialze);
    }

    /**
     * Despite its name, this returns true when the field is kept, because it returns filterField's
     * result.
     */
    public final boolean excludeField(Field f, boolean serialize) {
        return filterField(f, serialize, excluder);
    }

    /**
     * The first name in the list is the one used when serializing.
     */
    public final List<String> getFieldNames(Field f) {
        return GsonReflectUtils.resolveFieldNames(fieldNamingPolicy, f);
    }
}
