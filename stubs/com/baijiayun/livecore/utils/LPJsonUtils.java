package com.baijiayun.livecore.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * Stand-in for the live SDK's JSON helpers (Gson). Parsing into a generic class given raw, such as
 * LPShortResult, keeps its generic fields as JSON trees.
 */
public class LPJsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T parseString(String json, Class<T> clazz) {
        Type[] trees = new Type[clazz.getTypeParameters().length];
        Arrays.fill(trees, JsonElement.class);
        return gson.fromJson(json, trees.length == 0 ? clazz : TypeToken.getParameterized(clazz, trees).getType());
    }

    public static <T> T parseJsonObject(JsonObject json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
