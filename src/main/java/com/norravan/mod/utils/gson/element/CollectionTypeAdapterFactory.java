/*
 * Gson factory for Collection types. It declines platform types, anything that is not a
 * Collection, and arrays, so Gson moves on to its other factories. For a collection it resolves
 * the element type, asks the Gson instance for that element's adapter and gets a constructor for
 * the concrete collection type. It then combines these into a CollectionTypeAdapter.
 */
package com.norravan.mod.utils.gson.element;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;

import gsonadapter.CollectionTypeAdapter;
import gsonadapter.GsonReflectUtils;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * 为 Collection 类型创建适配器
 */
public class CollectionTypeAdapterFactory implements TypeAdapterFactory {

    /**
     * Supplies the object that creates empty instances of the requested collection type while
     * reading.
     */
    public final ConstructorConstructor constructorConstructor;

    /**
     * @param constructorConstructor Constructor constructor 工具
     */
    public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    /**
     * @param gson       对象
     * @param typeToken 类型token
     * @return [泛型类型的适配器]
     */
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();

        Class<? super T> rawType = typeToken.getRawType();
        // Platform collection types are left to other factories.
        if (GsonReflectUtils.isPlatformType(rawType)) {
            return null;
        }
        if (!Collection.class.isAssignableFrom(rawType)) {
            return null;
        }
        if (typeToken.getType() instanceof GenericArrayType || typeToken.getType() instanceof Class
                && ((Class<?>) typeToken.getType()).isArray()) {
            return null;
        }
        // 元素类型及其适配器
        Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
        // The element adapter comes from the Gson instance, so any factory there may serve it.
        // List<Foo> needs a Foo adapter, and a raw List falls back to Object.
        TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));
        // Gson's ConstructorConstructor supplies a default implementation for interfaces, such as
        // ArrayList for List.
        ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);
        // Raw types are needed because the element adapter is wildcard-typed and cannot be matched
        // to T at compile time.
        @SuppressWarnings({"unchecked", "rawtypes"})
        TypeAdapter<T> result = new CollectionTypeAdapter(gson, elementType, elementTypeAdapter, constructor);
        return result;
    }
}
