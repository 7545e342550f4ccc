/*
 * Built-in converters for OkHttp types, chosen by exact type. A response can be passed through,
 * returned as a live or fully buffered ResponseBody, read as a String, or discarded as Void; a
 * request body comes from a RequestBody or a String. Each converter is a stateless singleton held
 * in its INSTANCE field. Both lookups return null for any other type, meaning this set cannot
 * handle it.
 */
package com.netease.cm.core.call.converter;

import com.netease.cm.core.utils.ClassUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class OkHttpConverters {

    public static Converter<Response, ?> responseBodyConverter(Type type, boolean streaming) {
        // The checks use ==, so only these exact Class objects match; a subclass or a
        // parameterized Type falls through to null.
        if (type == Response.class) return ResponseConverter.INSTANCE;
        if (type == ResponseBody.class) {
            // Streaming hands back the unread body and leaves closing it to the caller; otherwise
            // the whole body is read into memory and the response is closed.
            return streaming ? StreamingResponseConverter.INSTANCE : BufferingResponseConverter.INSTANCE;
        }
        if (type == Void.class) {
            return VoidResponseConverter.INSTANCE;
        }
        if (type == String.class) {
            return StringResponseConverter.INSTANCE;
        }
        return null;
    }

    public static Converter<?, RequestBody> requestBodyConverter(Type type) {
        // getRawType with isAssignableFrom lets any RequestBody subclass pass through unchanged,
        // while String must match exactly.
        if (RequestBody.class.isAssignableFrom(ClassUtils.getRawType(type))) {
            return RequestConverter.INSTANCE;
        }else if (type == String.class) {
            return StringRequestConverter.INSTANCE;
        }
        return null;
    }

    /**
     * Fully reads the bytes from a response body upon read. The response can be closed.
     */
    private static final class BufferingResponseConverter
            implements Converter<Response, ResponseBody> {
        static final BufferingResponseConverter INSTANCE = new BufferingResponseConverter();

        @Override
        public ResponseBody convert(Response value) throws IOException {
            try {
                // Buffer the entire body to avoid future I/O.
                ResponseBody bufferedBody = value.body();
                Buffer body = new Buffer();
                // readAll drains the whole source into the in-memory buffer, so the returned body
                // no longer needs the connection.
                bufferedBody.source().readAll(body);
                return ResponseBody.create(bufferedBody.contentType(), bufferedBody.contentLength(), body);
            } finally {
                // Runs even when reading fails, so the response is closed on both paths.
                value.close();
            }
        }
    }

    private static final class StreamingResponseConverter
            implements Converter<Response, ResponseBody> {
        static final StreamingResponseConverter INSTANCE = new StreamingResponseConverter();

        @Override
        public ResponseBody convert(Response value) throws IOException {
            return value.body();
        }
    }

    private static final class StringResponseConverter
            implements Converter<Response, String> {
        static final StringResponseConverter INSTANCE = new StringResponseConverter();

        @Override
        public String convert(Response value) throws IOException {
            ResponseBody body = value.body();
            // string() reads the whole body into memory, decodes it with the charset from the
            // content type (UTF-8 if none) and closes the body.
            return body.string();
        }
    }

    private static final class VoidResponseConverter
            implements Converter<Response, Void> {
        static final VoidResponseConverter INSTANCE = new VoidResponseConverter();

        @Override
        public Void convert(Response value) throws IOException {
            // Closing without reading releases the response, since the caller asked for no value.
            value.close();
            return null;
        }
    }

    private static final class ResponseConverter
            implements Converter<Response, Response> {
        static final ResponseConverter INSTANCE = new ResponseConverter();

        @Override
        public Response convert(Response value) throws IOException {
            return value;
        }
    }

    private static final class StringRequestConverter
            implements Converter<String, RequestBody> {
        static final StringRequestConverter INSTANCE = new StringRequestConverter();

        @Override
        public RequestBody convert(String value) throws IOException {
            // The body is sent as UTF-8 bytes with a text/plain type naming that charset; a null
            // value throws NullPointerException from getBytes.
            final MediaType TYPE_TEXT = MediaType.parse("text/plain; charset=UTF-8");
            return RequestBody.create(TYPE_TEXT, value.getBytes(Charset.forName("UTF-8")));
        }
    }

    private static final class RequestConverter
            implements Converter<RequestBody, RequestBody> {
        static final RequestConverter INSTANCE = new RequestConverter();

        @Override
        public RequestBody convert(RequestBody value) throws IOException {
            return value;
        }
    }
}
