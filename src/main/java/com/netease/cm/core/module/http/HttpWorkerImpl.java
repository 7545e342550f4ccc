/*
 * Default HttpWorker built from an HttpConfig. call and expect create, for each request, an
 * HttpCall whose converter comes from the first factory able to produce the wanted type. That
 * HttpCall is wrapped in an ExecutorCallbackCall with the platform's default callback executor.
 * service lazily builds one Weaver from the same client, converters and adapters and hands
 * endpoint creation to it. cancel scans the client's dispatcher for calls whose request tag equals
 * the given tag.
 */
package com.netease.cm.core.module.http;

import android.support.annotation.NonNull;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.ExecutorCallbackCall;
import com.netease.cm.core.call.adapter.CallAdapter;
import com.netease.cm.core.call.converter.BuiltInConverters;
import com.netease.cm.core.call.converter.Converter;
import com.netease.cm.core.call.converter.ConverterFactory;
import com.netease.cm.core.call.converter.gson.GsonConverterFactory;
import com.netease.cm.core.module.http.weaver.Platform;
import com.netease.cm.core.module.http.weaver.Weaver;
import com.netease.cm.core.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class HttpWorkerImpl implements HttpWorker
{
    private Weaver weaver;

    private OkHttpClient okHttpClient;

    private final List<CallAdapter.Factory> adapterFactories;

    private final List<ConverterFactory> converterFactories;

    HttpWorkerImpl(@NonNull HttpConfig httpConfig) {
        this.okHttpClient = httpConfig.getOkHttpClient();

        this.adapterFactories = new ArrayList<>();
        this.adapterFactories.addAll(httpConfig.getAdapterFactories());

        this.converterFactories = new ArrayList<>();
        this.converterFactories.add(new BuiltInConverters());
        this.converterFactories.add(GsonConverterFactory.create());
        this.converterFactories.addAll(httpConfig.getConverterFactories());
    }

    @Override
    public <T> OptionHolder<T> expect(Class<T> clazz) {
        return new OptionHolderImpl<>(this, clazz);
    }

    @Override
    public Call<Response> call(Request request) {
        // Asks the converter chain for the okhttp3.Response type itself.
        return call(request, Response.class);
    }

    @Override
    public <T> T service(Class<T> service) {
        // The Weaver is built once, on the first service call, from the lists as they are at that
        // moment.
        if (weaver == null) {
            synchronized (this) {
                if (weaver == null) {
                    Weaver.Builder builder = new Weaver.Builder().httpClient(okHttpClient);
                    for (ConverterFactory converterFactory : converterFactories) {
                        builder.addConverterFactory(converterFactory);
                    }
                    for (CallAdapter.Factory adapterFactory : adapterFactories) {
                        builder.addCallAdapterFactory(adapterFactory);
                    }
                    weaver = builder.build();
                }
            }
        }
        return weaver.create(service);
    }

    @Override
    public void cancel(Object tag) {
        // Both the queue and the running set are scanned, since a matching call may be in either
        // state.
        for (okhttp3.Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (DataUtils.isEqual(tag, call.request().tag())) {
                call.cancel();
            }
        }
        for (okhttp3.Call call : okHttpClient.dispatcher().runningCalls()) {
            if (DataUtils.isEqual(tag, call.request().tag())) {
                call.cancel();
            }
        }
    }

    private <T> Call<T> call(Request request, Class<T> clazz) {
        // the first factory that can convert to the requested type wins
        Converter<okhttp3.Response, ?> responseConverter = null;
        for (ConverterFactory converterFactory : converterFactories) {
            responseConverter = converterFactory.responseConverter(clazz, null);
            if (responseConverter != null) {
                break;
            }
        }
        // If no factory matched, the converter is still null here and is rejected only later, in
        // HttpCall.createCallResult.
        HttpCall<T> call = new HttpCall<>(okHttpClient, request, (Converter<okhttp3.Response, T>) responseConverter);
        return new ExecutorCallbackCall<>(Platform.get().defaultCallbackExecutor(), call);
    }

    /**
     * Keeps the target class so each call(Request) goes through the private typed call path.
     */
    private static class OptionHolderImpl<T> implements OptionHolder<T>
    {
        private HttpWorkerImpl httpWorker;

        private Class<T> clazz;

        private OptionHolderImpl(HttpWorkerImpl httpWorker, Class<T> clazz) {
            this.httpWorker = httpWorker;
            this.clazz = clazz;
        }

        @Override
        public Call<T> call(Request originalRequest) {
            return httpWorker.call(originalRequest, clazz);
        }
    }
}
