package com.netease.cm.core.call.converter;

import android.support.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Factory class for creating {@link Converter} instances
 */
public abstract class ConverterFactory {
    /**
     * Returns a converter for converting an HTTP response to {@code type}, or null if {@code
     * type} cannot be handled by this factory.
     */
    @Nullable
    public Converter<Response, ?> responseConverter(Type type, Annotation[] annotations){
        // Null means this factory declines the type; subclasses override only the directions they
        // support.
        return null;
    }

    /**
     * Returns a converter for converting {@code type} to an HTTP request body, or null if {@code type}
     * cannot be handled by this factory.
     */
    @Nullable
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations){
        // Null by default, so request bodies are only built by factories that override this.
        return null;
    }

    /**
     * Null by default, so no string conversion happens unless a factory overrides this.
     */
    @Nullable
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations){
        return null;
    }
}
