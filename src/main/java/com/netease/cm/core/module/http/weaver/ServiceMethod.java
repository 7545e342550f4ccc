/*
 * Reads a service interface method once, at construction. The base URL comes from the interface's
 * @BaseUrl, and the HTTP method and relative path from @GET or @POST. The Weaver supplies the call
 * adapter for the generic return type, the response converter for the adapter's response type, and
 * a body converter for each @Body parameter. On each call, toRequest substitutes path
 * placeholders, resolves the path against the base URL, and sorts the remaining non-null arguments
 * into query parameters, form fields, headers or the body. Missing annotations fail at
 * construction with IllegalArgumentException, not at call time.
 */
package com.netease.cm.core.module.http.weaver;

import com.netease.cm.core.call.adapter.CallAdapter;
import com.netease.cm.core.call.converter.Converter;
import com.netease.cm.core.module.http.weaver.http.BaseUrl;
import com.netease.cm.core.module.http.weaver.http.FormUrlEncoded;
import com.netease.cm.core.module.http.weaver.http.method.GET;
import com.netease.cm.core.module.http.weaver.http.method.POST;
import com.netease.cm.core.module.http.weaver.http.param.Body;
import com.netease.cm.core.module.http.weaver.http.param.Field;
import com.netease.cm.core.module.http.weaver.http.param.FieldMap;
import com.netease.cm.core.module.http.weaver.http.param.HeaderMap;
import com.netease.cm.core.module.http.weaver.http.param.Path;
import com.netease.cm.core.module.http.weaver.http.param.Query;
import com.netease.cm.core.module.http.weaver.http.param.QueryMap;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One service method read once: its HTTP method, URL, adapter and converters.
 * toRequest applies the arguments by their parameter annotations.
 */
final class ServiceMethod {
    final CallAdapter<Object, ?> adapter;
    final Converter<Response, Object> responseConverter;
    private final HttpUrl baseUrl;
    private final String httpMethod;
    private final String relativeUrl;
    private final boolean formEncoded;
    private final Annotation[][] parameterAnnotations;
    private final Converter<Object, RequestBody>[] bodyConverters;

    @SuppressWarnings("unchecked")
    ServiceMethod(Weaver weaver, Class<?> service, Method method) {
        BaseUrl base = service.getAnnotation(BaseUrl.class);
        if (base == null) {
            throw new IllegalArgumentException(service.getName() + " has no @BaseUrl");
        }
        baseUrl = HttpUrl.parse(base.value());
        Annotation[] methodAnnotations = method.getAnnotations();
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        if (get == null && post == null) {
            throw new IllegalArgumentException(method + " has neither @GET nor @POST");
        }
        // When a method carries both annotations, @GET wins.
        httpMethod = get != null ? "GET" : "POST";
        relativeUrl = get != null ? get.value() : post.value();
        // Without @FormUrlEncoded, toRequest ignores @Field arguments, and @FieldMap maps add
        // nothing.
        formEncoded = method.isAnnotationPresent(FormUrlEncoded.class);

        adapter = weaver.callAdapter(method.getGenericReturnType(), methodAnnotations);
        // The response converter targets the inner type the adapter reports, not the method's raw
        // return type.
        responseConverter = weaver.responseConverter(adapter.responseType(), methodAnnotations);

        parameterAnnotations = method.getParameterAnnotations();
        Type[] parameterTypes = method.getGenericParameterTypes();
        // Indexed like the parameters; entries stay null for parameters without @Body.
        bodyConverters = new Converter[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            if (annotation(i, Body.class) != null) {
                bodyConverters[i] = weaver.requestBodyConverter(parameterTypes[i], parameterAnnotations[i], methodAnnotations);
            }
        }
    }

    /**
     * Returns the first matching annotation on that parameter, or null; the list is scanned
     * linearly on every lookup.
     */
    private <A extends Annotation> A annotation(int index, Class<A> type) {
        for (Annotation annotation : parameterAnnotations[index]) {
            if (type.isInstance(annotation)) {
                return type.cast(annotation);
            }
        }
        return null;
    }

    Request toRequest(Object[] args) throws IOException {
        String path = relativeUrl;
        // Every occurrence of {name} is replaced with the encoded argument before the path is
        // resolved; for example, "user/{id}" with id "a b" becomes "user/a%20b". A null argument
        // becomes the text "null".
        for (int i = 0; args != null && i < args.length; i++) {
            Path p = annotation(i, Path.class);
            if (p != null) {
                path = path.replace("{" + p.value() + "}", encode(String.valueOf(args[i])));
            }
        }
        // resolve follows relative-URL rules: a path starting with / replaces the whole base path,
        // while one without it replaces only the last segment. So "user" against base path /api/
        // gives /api/user, but against /api it gives /user.
        HttpUrl resolved = baseUrl.resolve(path);
        if (resolved == null) {
            throw new IllegalArgumentException("Bad URL: " + baseUrl + " + " + path);
        }
        HttpUrl.Builder url = resolved.newBuilder();
        Request.Builder request = new Request.Builder();
        FormBody.Builder form = formEncoded ? new FormBody.Builder() : null;
        RequestBody body = null;
        for (int i = 0; args != null && i < args.length; i++) {
            Object value = args[i];
            // A null argument adds nothing, not even an empty parameter.
            if (value == null) {
                continue;
            }
            Query query = annotation(i, Query.class);
            Field field = annotation(i, Field.class);
            // The order of these checks decides a parameter's role when it carries several
            // annotations: @Query first, then @Field, then @Body, then the map annotations.
            if (query != null) {
                url.addQueryParameter(query.value(), String.valueOf(value));
            } else if (field != null && form != null) {
                form.add(field.value(), String.valueOf(value));
            } else if (bodyConverters[i] != null) {
                // If several @Body arguments are given, the last non-null one wins.
                body = bodyConverters[i].convert(value);
            } else if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    // Entries with a null key or value are skipped one by one; the rest of the map
                    // still applies.
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    String name = String.valueOf(entry.getKey());
                    String text = String.valueOf(entry.getValue());
                    // The annotations are checked per entry in this order, so a map with both
                    // @QueryMap and @HeaderMap only becomes query parameters.
                    if (annotation(i, QueryMap.class) != null) {
                        url.addQueryParameter(name, text);
                    } else if (annotation(i, HeaderMap.class) != null) {
                        // addHeader keeps repeated names instead of replacing earlier ones.
                        request.addHeader(name, text);
                    } else if (annotation(i, FieldMap.class) != null && form != null) {
                        form.add(name, text);
                    }
                }
            }
        }
        if (form != null) {
            // A form replaces any @Body value, even when it has no fields.
            body = form.build();
        }
        if (body == null && "POST".equals(httpMethod)) {
            // OkHttp requires a body for POST and rejects one for GET, so a POST without a body
            // sends an empty one while a GET keeps null.
            body = RequestBody.create(null, new byte[0]);
        }
        return request.url(url.build()).method(httpMethod, body).build();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        // URLEncoder writes spaces as +, as forms expect, but paths need %20, so + is swapped
        // after encoding. A literal plus is already %2B by that point, so only spaces change.
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }
}
