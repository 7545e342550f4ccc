/*
 * Default converter factory delegating to OkHttpConverters; for responses the Streaming annotation
 * decides whether a ResponseBody stays live or is fully buffered.
 */
package com.netease.cm.core.call.converter;

import android.support.annotation.Nullable;

import com.netease.cm.core.module.http.weaver.http.Streaming;
import com.netease.cm.core.utils.ClassUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.Response;

public class BuiltInConverters extends ConverterFactory {
    @Override
    @Nullable
    public Converter<Response, ?> responseConverter(Type responseType, Annotation[] annotations) {
        // Null annotations count as no Streaming annotation, which gives the buffered converter.
        boolean streaming =
                annotations != null && ClassUtils.isAnnotationPresent(annotations, Streaming.class);
        return OkHttpConverters.responseBodyConverter(responseType, streaming);
    }

    @Override
    @Nullable
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations) {
        // Only the parameter type matters; both annotation arrays are ignored.
        return OkHttpConverters.requestBodyConverter(type);
    }
}
