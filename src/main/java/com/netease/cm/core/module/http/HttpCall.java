/*
 * Adapts one OkHttp request into the library's OkCall. createOkHttpCall asks the factory for a new
 * okhttp3.Call, and createCallResult turns the okhttp3.Response into T through the converter. copy
 * builds a new HttpCall that shares the same factory, request and converter, so it can run the
 * same request again.
 */
package com.netease.cm.core.module.http;

import com.netease.cm.core.call.OkCall;
import com.netease.cm.core.call.converter.Converter;
import com.netease.cm.core.utils.DataUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class HttpCall<T> extends OkCall<T>
{
    private Call.Factory callFactory;
    private Request request;
    private Converter<Response, T> responseConverter;

    public HttpCall(Call.Factory callFactory, Request request, Converter<Response, T> responseConverter) {
        this.callFactory = callFactory;
        this.request = request;
        this.responseConverter = responseConverter;
    }

    @Override
    public com.netease.cm.core.call.Call<T> copy() {
        return new HttpCall<>(callFactory, request, responseConverter);
    }

    @Override
    protected Call createOkHttpCall() throws IOException {
        return callFactory.newCall(request);
    }

    @Override
    protected T createCallResult(Response response) throws IOException {
        // HttpWorkerImpl passes a null converter when no factory handled the type; it is rejected
        // here, when a result is built, not when the call was created.
        DataUtils.checkNotNull(responseConverter, "没有找到合适的Converter");
        return responseConverter.convert(response);
    }
}
