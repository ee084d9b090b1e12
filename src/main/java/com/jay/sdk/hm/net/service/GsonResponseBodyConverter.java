/*
 * Retrofit converter that first parses a response body into a Gson JSON tree, then maps that tree
 * to T with the given TypeAdapter. The body is closed whether or not parsing succeeds.
 */
package com.jay.sdk.hm.net.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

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
            return adapter.fromJsonTree(element);
        } finally {
            // Closing in finally releases the body even when parsing throws.
            value.close();
        }
    }

}
