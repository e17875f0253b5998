package com.norravan.mod.utils.gson.element;

import b5.a_2;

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

import w4.e_2;
import w4.f_2;
import w4.x_2;
import w4.y_2;

import x4.b_2;

import y4.c_2;
import y4.j_2;

public class ReflectiveTypeAdapterFactory implements y_2 {
    public final c_2 constructorConstructor;
    public final e_2 fieldNamingPolicy;
    public final Excluder excluder;

    public ReflectiveTypeAdapterFactory(c_2 constructorConstructor, e_2 fieldNamingPolicy, Excluder excluder) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    /**
     * Returns null for platform types, arrays, collections, maps, enums and classes carrying the
     * b_2 annotation. Collections and maps must be refused here so that a collection-specific
     * factory can handle them.
     */
    @Override
    public <T> x_2<T> a(f_2 gson, a_2<T> typeToken) {
        Class<? super T> raw = typeToken.getRawType();
        if (GsonReflectUtils.isPlatformType(raw)) {
            return null;
        }
        if (typeToken.getType() instanceof GenericArrayType || typeToken.getType() instanceof Class
                && ((Class<?>) typeToken.getType()).isArray()) {
            return null;
        }

        // This is false only for primitive classes such as int.class.
        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            return null;
        }
        if (Map.class.isAssignableFrom(raw)) {
            return null;
        }
        if (raw.getAnnotation(b_2.class) != null) {
            return null;
        }
        // enum
        if (Enum.class.isAssignableFrom(raw) && raw != Enum.class) {
            return null;
        }
        {
            j_2<T> constructor = constructorConstructor.a(typeToken);
            return new ReflectiveTypeAdapter<T>(constructor, getBoundFields(gson, typeToken, raw));
        }
    }

    /**
     * Walks from raw up the superclass chain, stopping before Object. The LinkedHashMap keeps
     * subclass fields first, in declaration order. Interfaces give an empty map.
     */
    public final Map<String, BoundField> getBoundFields(f_2 gson, a_2<?> type, Class<?> raw) {
        Map<String, BoundField> result = new LinkedHashMap<String, BoundField>();
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.getType();
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                boolean serialize = excludeField(field, true);
                boolean deserialize = excludeField(field, false);
                // A field is skipped only when it is excluded for both serialization and
                // deserialization.
                if (!serialize && !deserialize) {
                    continue;
                }
                field.setAccessible(true);
                Type fieldType = y4.b_2.p(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = getFieldNames(field);
                BoundField previous = null;
                for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                    String name = fieldNames.get(i);
                    // Only the first name is written out; alternate names are only read.
                    if (i != 0) serialize = false; // only serialize the default name
                    BoundField boundField = GsonReflectUtils.createBoundField(gson, constructorConstructor, field, name,
                            a_2.get(fieldType), serialize, deserialize);
                    BoundField replaced = result.put(name, boundField);
                    // previous holds the first binding this field displaced. Any clash, including
                    // one with a field from another class in the chain or between this field's own
                    // names, throws.
                    if (previous == null) {
                        previous = replaced;
                    }
                }
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.getName());
                }
            }
            // type and raw step to the superclass, which ends the loop once Object is reached.
            type = a_2.get(y4.b_2.p(type.getType(), raw, raw.getGenericSuperclass()));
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
        // Returns true when the field is kept, i.e. neither its type nor the field itself is
        // excluded.
        return !excluder.excludeClass(field.getType(), serialze) && !excluder.excludeField(field, serialze);
    }

    /**
     * Despite its name, this returns true for fields that are kept.
     */
    public final boolean excludeField(Field f, boolean serialize) {
        return filterField(f, serialize, excluder);
    }

    public final List<String> getFieldNames(Field f) {
        return GsonReflectUtils.resolveFieldNames(fieldNamingPolicy, f);
    }
}
