package com.norravan.mod.utils.gson.element;

import b5.a_2;

import gsonadapter.CollectionTypeAdapter;
import gsonadapter.GsonReflectUtils;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Collection;

import w4.f_2;
import w4.x_2;
import w4.y_2;

import y4.b_2;
import y4.c_2;
import y4.j_2;

/**
 * 为 Collection 类型创建适配器
 */
public class CollectionTypeAdapterFactory implements y_2 {

    public final c_2 constructorConstructor;

    /**
     * @param constructorConstructor Constructor constructor 工具
     */
    public CollectionTypeAdapterFactory(c_2 constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    /**
     * @param gson       对象
     * @param typeToken 类型token
     * @return [泛型类型的适配器]
     */
    @Override
    public <T> x_2<T> a(f_2 gson, a_2<T> typeToken) {
        Type type = typeToken.getType();

        Class<? super T> rawType = typeToken.getRawType();
        // Platform types, non-collections and arrays return null, so only application Collection
        // types get an adapter here.
        if (GsonReflectUtils.isPlatformType(rawType)) {
            return null;
        }
        if (!Collection.class.isAssignableFrom(rawType)) {
            return null;
        }
        // && binds tighter than ||, so this reads as: a generic array type, or a Class that is an
        // array.
        if (typeToken.getType() instanceof GenericArrayType || typeToken.getType() instanceof Class
                && ((Class<?>) typeToken.getType()).isArray()) {
            return null;
        }
        // 元素类型及其适配器
        Type elementType = b_2.h(type, rawType);
        // The element adapter is looked up once, when the collection adapter is created, not once
        // per element.
        x_2<?> elementTypeAdapter = gson.p(a_2.get(elementType));
        j_2<T> constructor = constructorConstructor.a(typeToken);
        @SuppressWarnings({"unchecked", "rawtypes"})
        x_2<T> result = new CollectionTypeAdapter(gson, elementType, elementTypeAdapter, constructor);
        return result;
    }
}
