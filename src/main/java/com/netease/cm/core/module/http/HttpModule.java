/*
 * Http module that serves requests through its shared worker, or through a per-component delegate
 * obtained with with(...). returnWorker uses the LifecycleManager's toString as a tag and
 * registers a listener that cancels requests carrying that tag when the component is destroyed. It
 * then returns a HttpWorkerDelegate that stamps the tag on each request made through call or
 * expect. All delegates wrap the one lazily built HttpWorkerImpl, so they share its OkHttpClient
 * and dispatcher.
 */
package com.netease.cm.core.module.http;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.lifecycle.Lifecycle;
import com.netease.cm.core.lifecycle.LifecycleManager;
import com.netease.cm.core.module.LifecycleModule;

import okhttp3.Request;
import okhttp3.Response;

public class HttpModule extends LifecycleModule<HttpWorker, HttpConfig> implements HttpWorker
{
    public HttpModule(String name) {
        super(name, new HttpConfig.Builder().build());
    }

    /**
     * 给当前Component增加管理器
     * 管理其生命周期
     *
     * @param lifecycleManager 生命周期管理者
     */
    @Override
    protected HttpWorker returnWorker(LifecycleManager lifecycleManager) {
        // Managers with equal toString values would share a tag, and their requests would be
        // cancelled together.
        String requestTag = lifecycleManager.toString();
        lifecycleManager.addListener(new ComponentListener(requestTag));
        // worker() builds the shared HttpWorkerImpl on first use, so this may also trigger its
        // setup.
        return new HttpWorkerDelegate(worker(), requestTag);
    }

    @Override
    protected HttpWorker setupWorker(HttpConfig httpConfig) {
        return new HttpWorkerImpl(httpConfig);
    }

    @Override
    public <T> HttpWorker.OptionHolder<T> expect(Class<T> clazz) {
        return worker().expect(clazz);
    }

    @Override
    public Call<Response> call(Request request) {
        return worker().call(request);
    }

    @Override
    public <T> T service(Class<T> service) {
        return worker().service(service);
    }

    @Override
    public void cancel(Object requestTag) {
        worker().cancel(requestTag);
    }

    private class ComponentListener implements Lifecycle.Listener
    {
        private String tag;

        public ComponentListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {
            // Cancels queued and running calls whose request tag matches this component's tag;
            // requests made without the delegate carry no such tag and keep running.
            cancel(tag);
        }

        /**
         * Listeners built for the same tag compare equal, for example when with(...) is called
         * twice for one component.
         */
        @Override
        public boolean equals(Object obj) {
            boolean result;
            if (this == obj) {
                result = true;
            } else if (obj == null || obj.getClass() != getClass()) {
                result = false;
            } else {
                ComponentListener other = (ComponentListener) obj;
                result = other.tag.equals(tag);
            }
            return result;
        }
    }

    /**
     * 代理类
     * 为了在生命周期结束时可以取消该生命周期内未完成的请求
     * httpWorker 代理对象
     * tag 请求的tag
     */
    private static class HttpWorkerDelegate implements HttpWorker
    {
        private HttpWorker httpWorker;

        private String tag;

        public HttpWorkerDelegate(HttpWorker httpWorker, String tag) {
            this.httpWorker = httpWorker;
            this.tag = tag;
        }

        /**
         * Tags the typed request as call does, so it is cancelled with its component too.
         */
        @Override
        public <T> OptionHolder<T> expect(final Class<T> clazz) {
            return new OptionHolder<T>() {
                @Override
                public Call<T> call(Request originalRequest) {
                    // The rebuilt request replaces the caller's tag with the component tag that
                    // cancel looks for.
                    Request newRequest = originalRequest.newBuilder().tag(tag).build();
                    return httpWorker.expect(clazz).call(newRequest);
                }
            };
        }

        @Override
        public Call<Response> call(Request request) {
            Request.Builder builder = request.newBuilder();
            Request newRequest = builder.tag(tag).build();
            return httpWorker.call(newRequest);
        }

        @Override
        public <T> T service(Class<T> service) {
            // Endpoint objects come from the wrapped worker without the tag, so their requests are
            // not covered by this delegate's cancellation.
            return httpWorker.service(service);
        }

        @Override
        public void cancel(Object requestTag) {
            httpWorker.cancel(requestTag);
        }
    }
}
