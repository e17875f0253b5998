/*
 * Builds and caches one Gson instance that carries the project's own adapters for strings,
 * booleans, numbers and BigDecimal, plus custom collection and reflective factories. Registered
 * factories and instance creators are read only when buildGson runs, so they take effect only if
 * registered before the first getGson call. After that, the cached instance ignores new
 * registrations unless setGson replaces it. The config value is stored and returned but takes no
 * part in the build.
 */
package app.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.TypeAdapters;
import com.norravan.mod.utils.gson.element.CollectionTypeAdapterFactory;
import com.norravan.mod.utils.gson.element.ReflectiveTypeAdapterFactory;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callback2.ItemEventListener;
import gsonadapter.BigDecimalAdapter;
import gsonadapter.BooleanAdapter;
import gsonadapter.DoubleAdapter;
import gsonadapter.FloatAdapter;
import gsonadapter.IntegerAdapter;
import gsonadapter.LongAdapter;
import gsonadapter.StringAdapter;

public class GsonProvider {

    /**
     * Instance creators keyed by type, passed into the ConstructorConstructor that both custom
     * factories use to create objects.
     */
    private static final HashMap<Type, InstanceCreator<?>> typeAdapters;
    private static final List<TypeAdapterFactory> typeAdapterFactories;
    private static ItemEventListener typeAdapterConfig;
    /**
     * Volatile so that the double-checked locking in getGson publishes a fully built instance to
     * other threads.
     */
    private static volatile Gson gson;

    static {
        typeAdapters = new HashMap<Type, InstanceCreator<?>>(0);
        typeAdapterFactories = new ArrayList<TypeAdapterFactory>();
    }

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonProvider.class) {
                if (gson == null) {
                    gson = buildGson().create();
                }
            }
        }
        return gson;
    }

    public static GsonBuilder buildGson() {
        final GsonBuilder builder = new GsonBuilder();
        // Caller-registered factories are added first. Because GsonBuilder gives later-registered
        // factories priority, the built-in overrides below win for the same types.
        for (final TypeAdapterFactory factory : typeAdapterFactories) {
            builder.registerTypeAdapterFactory(factory);
        }
        // Built fresh on each call from the current creator map and shared by the collection and
        // reflective factories.
        final ConstructorConstructor constructorConstructor = new ConstructorConstructor(GsonProvider.typeAdapters);
        return builder.registerTypeAdapterFactory(TypeAdapters.newFactory(String.class, new StringAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(Boolean.TYPE, Boolean.class, new BooleanAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(Integer.TYPE, Integer.class, new IntegerAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(Long.TYPE, Long.class, new LongAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(Float.TYPE, Float.class, new FloatAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(Double.TYPE, Double.class, new DoubleAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(BigDecimal.class, new BigDecimalAdapter()))
            .registerTypeAdapterFactory(new CollectionTypeAdapterFactory(constructorConstructor))
            .registerTypeAdapterFactory(new ReflectiveTypeAdapterFactory(constructorConstructor, FieldNamingPolicy.IDENTITY, Excluder.DEFAULT));
    }

    public static ItemEventListener getConfig() {
        return GsonProvider.typeAdapterConfig;
    }

    public static void registerTypeAdapter(final Type type, final InstanceCreator<?> instanceCreator) {
        GsonProvider.typeAdapters.put(type, instanceCreator);
    }

    public static void registerTypeAdapterFactory(final TypeAdapterFactory typeAdapterFactory) {
        GsonProvider.typeAdapterFactories.add(typeAdapterFactory);
    }

    public static void setConfig(final ItemEventListener config) {
        GsonProvider.typeAdapterConfig = config;
    }

    /**
     * Replaces the cached instance, and passing null makes the next getGson rebuild from the
     * current registrations.
     */
    public static void setGson(final Gson gson) {
        GsonProvider.gson = gson;
    }

}
