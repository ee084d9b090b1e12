package com.jay.sdk.hm.net.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Parses the whole body into a JSON tree before binding it to T.
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        try {
            JsonReader jsonReader = new JsonReader(value.charStream());
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(jsonReader);
            if (element instanceof JsonObject) {
                JsonObject asJsonObject = element.getAsJsonObject();
                JsonElement dataMap = asJsonObject.get("dataMap");
                if (dataMap instanceof JsonPrimitive) {
                    JsonPrimitive dataPrimitive = (JsonPrimitive) dataMap;
                    if (dataPrimitive != null && dataPrimitive.isString()) {
                        String string = dataMap.getAsString();
                    }
                }
            }
            // Malformed JSON throws from parse before this line, as an unchecked Gson exception
            // rather than IOException.
            T t = adapter.fromJsonTree(element);
            return t;
        } finally {
            // The body is closed even when parsing or binding throws, which releases the
            // connection.
            value.close();
        }
    }

}
