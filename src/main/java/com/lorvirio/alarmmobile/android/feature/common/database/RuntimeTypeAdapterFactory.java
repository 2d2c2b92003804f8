package com.lorvirio.alarmmobile.android.feature.common.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes values declared as a base type by their registered subtype. The subtype is
 * named by a label in one field of the JSON object; the field stays in the object, so a subtype
 * that has a field of that name reads its own label back.
 *
 * @param <T> the base type
 */
public class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<T> mBaseType;
    private final String mTypeFieldName;
    private final Map<String, Class<? extends T>> mLabelToSubtype = new HashMap<>();
    private final Map<Class<?>, String> mSubtypeToLabel = new HashMap<>();

    private RuntimeTypeAdapterFactory(Class<T> baseType, String typeFieldName) {
        mBaseType = baseType;
        mTypeFieldName = typeFieldName;
    }

    /**
     * @param typeFieldName name of the JSON field holding the subtype label
     */
    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    /**
     * @throws IllegalArgumentException if the subtype or the label is already registered
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> subtype, String label) {
        if (mSubtypeToLabel.containsKey(subtype) || mLabelToSubtype.containsKey(label)) {
            throw new IllegalArgumentException("Subtype and label must be unique: " + subtype + " " + label);
        }
        mLabelToSubtype.put(label, subtype);
        mSubtypeToLabel.put(subtype, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        if (type.getRawType() != mBaseType) {
            return null;
        }

        final TypeAdapter<JsonElement> jsonElementAdapter = gson.getAdapter(JsonElement.class);
        final Map<String, TypeAdapter<?>> labelToDelegate = new HashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new HashMap<>();
        for (Map.Entry<String, Class<? extends T>> entry : mLabelToSubtype.entrySet()) {
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }

        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement jsonElement = jsonElementAdapter.read(in);
                if (jsonElement.isJsonNull()) {
                    return null;
                }

                JsonElement labelElement = jsonElement.getAsJsonObject().get(mTypeFieldName);
                if (labelElement == null) {
                    throw new JsonParseException("Cannot deserialize " + mBaseType + " without a field named " + mTypeFieldName);
                }

                String label = labelElement.getAsString();
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(label);
                if (delegate == null) {
                    throw new JsonParseException("Cannot deserialize " + mBaseType + " subtype named " + label);
                }
                return delegate.fromJsonTree(jsonElement);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }

                Class<?> subtype = value.getClass();
                String label = mSubtypeToLabel.get(subtype);
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(subtype);
                if (delegate == null) {
                    throw new JsonParseException("Cannot serialize " + subtype.getName() + "; was it registered?");
                }

                JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
                // A subtype whose own field already carries the label keeps it as written.
                if (!jsonObject.has(mTypeFieldName)) {
                    jsonObject.add(mTypeFieldName, new JsonPrimitive(label));
                }
                jsonElementAdapter.write(out, jsonObject);
            }
        }.nullSafe();
    }
}
