/*
 * Wraps one shared Gson, built lazily with a JSONObject adapter and HTML escaping off, behind
 * helpers that read and write JSON without throwing for common failures. The fromJson and toJson
 * helpers return Optional, which is empty for null or empty input, for caught errors (which are
 * logged), or when Gson yields null. fromJsonArray returns a list instead, and objectToJson calls
 * Gson directly with no guard.
 */
package com.huawei.ohos.suggestion.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common util for using json
 *
 */
public class GsonUtil {
    private static final String TAG = "GsonUtil";

    private GsonUtil() {
    }

    public static class GsonHolder {
        private static final Gson INSTANCE = new GsonBuilder()
                .registerTypeAdapter(JSONObject.class, new JsonObjectAdapter())
                .disableHtmlEscaping().create();

        private GsonHolder() {
        }
    }

    public static Gson getGson() {
        return GsonHolder.INSTANCE;
    }

    /**
     * Returns empty for a null or empty string, when Gson throws JsonSyntaxException or
     * IncompatibleClassChangeError, or when the parsed value is null, as for the text null; other
     * exceptions reach the caller.
     */
    public static <T> Optional<T> fromJson(String json, Class<T> classOfT) {
        Optional<T> optionalT = Optional.empty();
        if (TextUtils.isEmpty(json)) {
            return optionalT;
        }
        try {
            T object = getGson().fromJson(json, classOfT);
            optionalT = Optional.ofNullable(object);
        } catch (JsonSyntaxException | IncompatibleClassChangeError error) {
            LogUtil.error(TAG, "JsonSyntaxException|IncompatibleClassChangeError in fromJson classOfT");
        }
        return optionalT;
    }

    /**
     * Same rules as the Class overload, plus empty for a null token; the token keeps generic
     * parameters, e.g. List<Foo> rather than a raw List.
     */
    public static <T> Optional<T> fromJson(String json, TypeToken<T> typeOfT) {
        Optional<T> optionalT = Optional.empty();
        if (TextUtils.isEmpty(json) || typeOfT == null) {
            return optionalT;
        }
        try {
            T object = getGson().fromJson(json, typeOfT.getType());
            optionalT = Optional.ofNullable(object);
        } catch (JsonSyntaxException | IncompatibleClassChangeError error) {
            LogUtil.error(TAG, "JsonSyntaxException|IncompatibleClassChangeError in fromJson typeOfT");
        }
        return optionalT;
    }

    public static <T> Optional<T> fromJson(JsonElement json, Class<T> classOfT) {
        Optional<T> optionalT = Optional.empty();
        if (json == null) {
            return optionalT;
        }
        try {
            T object = getGson().fromJson(json, classOfT);
            optionalT = Optional.ofNullable(object);
        } catch (JsonSyntaxException | IncompatibleClassChangeError error) {
            LogUtil.error(TAG, "JsonSyntaxException|IncompatibleClassChangeError in fromJson classOfT");
        }
        return optionalT;
    }

    /**
     * Reads the next value from the reader and advances its position, so a second call continues
     * after the value already consumed.
     */
    public static <T> Optional<T> fromJson(JsonReader json, Type typeOfT) {
        Optional<T> optionalT = Optional.empty();
        if (json == null) {
            return optionalT;
        }
        try {
            T object = getGson().fromJson(json, typeOfT);
            optionalT = Optional.ofNullable(object);
        } catch (JsonSyntaxException | IncompatibleClassChangeError error) {
            LogUtil.error(TAG, "JsonSyntaxException|IncompatibleClassChangeError in fromJson typeOfT");
        }
        return optionalT;
    }

    /**
     * Serialises by the object's runtime class; unlike the Type overload, ClassCastException is
     * caught here too.
     */
    public static <T> Optional<String> toJson(T object) {
        Optional<String> optionalT = Optional.empty();

        if (object == null) {
            return optionalT;
        }
        try {
            String result = getGson().toJson(object);
            optionalT = Optional.ofNullable(result);
        } catch (IncompatibleClassChangeError | ClassCastException error) {
            LogUtil.error(TAG, "IncompatibleClassChangeError in toJson");
        }
        return optionalT;
    }

    /**
     * The explicit type tells Gson how to write generic containers, e.g. a List<Foo> passed with
     * its TypeToken type.
     */
    public static <T> Optional<String> toJson(T object, Type type) {
        Optional<String> optionalT = Optional.empty();

        if (object == null) {
            return optionalT;
        }
        try {
            String result = getGson().toJson(object, type);
            optionalT = Optional.ofNullable(result);
        } catch (IncompatibleClassChangeError error) {
            LogUtil.error(TAG, "IncompatibleClassChangeError in toJson");
        }
        return optionalT;
    }

    /**
     * A null object gives Gson's text null, and serialisation errors propagate.
     */
    public static <T> String objectToJson(T object) {
        return getGson().toJson(object);
    }

    /**
     * Parses to a tree, then converts each element separately, so "[{..},{..}]" yields two entries
     * in order. Empty input gives an immutable empty list; invalid JSON or a non-array such as
     * "{}" (getAsJsonArray throws IllegalStateException) gives a new empty ArrayList. Elements use
     * a new default Gson rather than the shared one, so the JSONObject adapter does not apply, and
     * element conversion errors are not caught.
     */
    public static <T> List<T> fromJsonArray(String jsonString, Class<T> cls) {
        if (TextUtils.isEmpty(jsonString)) {
            LogUtil.warn(TAG, "fromJsonArray -> json is empty");
            return Collections.emptyList();
        }
        List<T> list = new ArrayList<>(0);
        JsonArray jsonArray;
        try {
            jsonArray = new JsonParser().parse(jsonString).getAsJsonArray();
        } catch (JsonSyntaxException | IllegalStateException error) {
            LogUtil.warn(TAG, "JsonSyntaxException|IllegalStateException in fromJsonArray");
            return list;
        }
        if (jsonArray == null) {
            return list;
        }
        for (JsonElement jsonElement : jsonArray) {
            list.add(new Gson().fromJson(jsonElement, cls));
        }
        return list;
    }

    public static class JsonObjectAdapter implements JsonDeserializer<JSONObject>, JsonSerializer<JSONObject> {
        private JsonObjectAdapter() {
        }

        @Override
        public JsonElement serialize(JSONObject json, Type typeOfSrc, JsonSerializationContext context) {
            // The JSONObject's string form is reparsed into a Gson tree, so the output matches
            // JSONObject.toString.
            return new JsonParser().parse(json.toString());
        }

        @Override
        public JSONObject deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
                throws JsonParseException {
            // getAsJsonObject throws IllegalStateException when the element is not an object; a
            // JSONException is logged and yields a null value instead.
            final String jsonStr = json.getAsJsonObject().toString();
            try {
                return new JSONObject(jsonStr);
            } catch (JSONException e) {
                LogUtil.error(TAG, "new JsonObject exception");
                return null;
            }
        }
    }
}
