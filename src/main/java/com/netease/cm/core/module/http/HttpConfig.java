/*
 * Settings for the http module: an OkHttpClient plus ordered converter and call adapter factory
 * lists. Builder collects them, and build supplies a default OkHttpClient when none was set. The
 * HttpConfig constructor copies both lists, so later edits to the Builder do not change a built
 * config. newBuilder starts a Builder from copies of this config's lists and the same client, so a
 * caller can derive a changed config while the original stays as it is.
 */
package com.netease.cm.core.module.http;

import com.netease.cm.core.call.adapter.CallAdapter;
import com.netease.cm.core.call.converter.ConverterFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * http模块的配置类
 * 构造{@link OkHttpClient}的配置
 * 执行endpoint响应结果的转换器
 * Endpoint中接口方法返回值类型的注册类
 */
public class HttpConfig
{
    /**
     * Never null after build, which creates a default client if none was given.
     */
    private OkHttpClient okHttpClient;

    private List<ConverterFactory> converterFactories;

    private List<CallAdapter.Factory> adapterFactories;

    private HttpConfig(Builder builder) {
        this.okHttpClient = builder.okHttpClient;
        // Copied so the builder can still be changed without affecting this config.
        this.converterFactories = new ArrayList<>(builder.converterFactories);
        this.adapterFactories = new ArrayList<>(builder.adapterFactories);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Returns the internal list itself, so changes made to it show in this config.
     */
    public List<ConverterFactory> getConverterFactories() {
        return converterFactories;
    }

    public List<CallAdapter.Factory> getAdapterFactories() {
        return adapterFactories;
    }

    /**
     * The Builder constructor copies the lists, so adding factories leaves this config unchanged;
     * the OkHttpClient instance is shared.
     */
    public Builder newBuilder() {
        return new Builder(this.okHttpClient, this.converterFactories, this.adapterFactories);
    }

    public static class Builder
    {
        private OkHttpClient okHttpClient;

        private List<ConverterFactory> converterFactories;

        private List<CallAdapter.Factory> adapterFactories;

        public Builder() {
            this.converterFactories = new ArrayList<>();
            this.adapterFactories = new ArrayList<>();
        }

        /**
         * Seeds the builder from an existing config with copies of its lists.
         */
        Builder(OkHttpClient okHttpClient, List<ConverterFactory> converterFactories, List<CallAdapter.Factory> adapterFactories) {
            this.okHttpClient = okHttpClient;
            this.converterFactories = new ArrayList<>(converterFactories);
            this.adapterFactories = new ArrayList<>(adapterFactories);
        }

        /**
         * 构造endpoint接口使用的{@link OkHttpClient}
         *
         * @param okHttpClient httpClient
         * @return Builder
         */
        public Builder httpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        /**
         * 添加{@link ConverterFactory}
         * 该序添加的顺序即为调用时遍历的顺序
         *
         * @param converterFactory factory
         * @return Builder
         */
        public Builder addConverterFactory(ConverterFactory converterFactory) {
            this.converterFactories.add(converterFactory);
            return this;
        }

        /**
         * 添加{@link CallAdapter.Factory}
         * 该序添加的顺序即为调用时遍历的顺序
         *
         * @param adapterFactory factory
         * @return Builder
         */
        public Builder addCallAdapterFactory(CallAdapter.Factory adapterFactory) {
            this.adapterFactories.add(adapterFactory);
            return this;
        }

        public HttpConfig build() {
            // The default client is stored on the builder, so later builds from the same builder
            // share it.
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient();
            }
            return new HttpConfig(this);
        }
    }
}
