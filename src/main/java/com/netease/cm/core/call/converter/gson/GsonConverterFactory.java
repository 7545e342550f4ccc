/*
 * A converter factory backed by one Gson instance. Each factory call asks Gson for a TypeAdapter
 * of the requested type once, when the converter is made, and the returned converter reuses that
 * adapter for every value.
 */
package com.netease.cm.core.call.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.netease.cm.core.call.converter.Converter;
import com.netease.cm.core.call.converter.ConverterFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reads response bodies as JSON into any type and writes request bodies as JSON.
 */
public class GsonConverterFactory extends ConverterFactory {

    /**
     * Content-Type sent with every JSON request body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new Gson());
    }

    @Override
    public Converter<Response, ?> responseConverter(Type type, Annotation[] annotations) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<Response, Object>() {
            @Override
            public Object convert(Response value) throws IOException {
                try {
                    // Reads the body as a character stream, which OkHttp decodes with the charset
                    // from Content-Type, or UTF-8 when it names none.
                    return adapter.fromJson(value.body().charStream());
                } finally {
                    // Closes the response whether parsing succeeds or throws, which releases the
                    // connection.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations) {
        // The cast is unchecked; convert relies on being handed values of the declared parameter
        // type.
        final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) throws IOException {
                return RequestBody.create(JSON, adapter.toJson(value));
            }
        };
    }
}
