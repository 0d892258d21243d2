// Stand-in for the JSON writer the host SDK bundles (com.zenrotor.huounion.sdk.gson.Gson); not the real library.
package com.zenrotor.huounion.sdk.gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/** Writes an object's non-null instance fields (superclasses included) as JSON. */
public class Gson {

    public String toJson(Object src) {
        try {
            return String.valueOf(toValue(src));
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private Object toValue(Object o) throws JSONException, IllegalAccessException {
        if (o == null || o instanceof Number || o instanceof Boolean || o instanceof String) {
            return o == null ? JSONObject.NULL : o;
        }
        if (o instanceof Character || o instanceof Enum) {
            return o.toString();
        }
        if (o instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                json.put(String.valueOf(e.getKey()), toValue(e.getValue()));
            }
            return json;
        }
        if (o instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) o) {
                array.put(toValue(item));
            }
            return array;
        }
        JSONObject json = new JSONObject();
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || json.has(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(o);
                if (value != null) {
                    json.put(f.getName(), toValue(value));
                }
            }
        }
        return json;
    }
}
