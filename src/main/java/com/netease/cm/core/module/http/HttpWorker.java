package com.netease.cm.core.module.http;

import com.netease.cm.core.call.Call;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 该类调用时不携带tag
 * <p>
 * 该类用于简单网络请求
 */
public interface HttpWorker
{
    /**
     * Fixes the result type before a request is given.
     */
    interface OptionHolder<T>
    {
        Call<T> call(Request originalRequest);
    }

    /**
     * 指定返回值类型
     *
     * @param clazz the type for expect
     * @param <T>   the generic type for expect
     * @return the option holder
     */
    <T> OptionHolder<T> expect(Class<T> clazz);

    /**
     * 构造网络请求call
     * 返回值为okhttp3.Response
     *
     * @param request the okhttp3.request
     * @return the call with type of okhttp3.response.
     */
    Call<Response> call(Request request);

    /**
     * 根据endpoint接口构造对应的对象
     * 需要注意，endpoint接口中方法的返回值使用的类型必须在注册阶段添加了相应的Adapter
     *
     * @param service the endpoint interface
     * @param <T>     the generic type for service
     * @return the service generated object.
     * @see HttpConfig.Builder#addCallAdapterFactory(com.netease.cm.core.call.adapter.CallAdapter.Factory)
     * @see HttpConfig.Builder#addConverterFactory(com.netease.cm.core.call.converter.ConverterFactory)
     */
    <T> T service(Class<T> service);

    /**
     * 根据tag取消请求
     *
     * @param tag 请求的标志
     */
    public void cancel(Object tag);
}
