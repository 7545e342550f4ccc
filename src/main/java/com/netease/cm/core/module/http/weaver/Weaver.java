/*
 * Creates a dynamic proxy for a service interface and turns each call on it into an HTTP call. A
 * method is parsed once into a ServiceMethod, cached by its Method. Every later invocation only
 * builds a new request from the arguments and wraps it in an HttpCall with the cached response
 * converter. It then returns whatever the cached adapter makes of that call. Converter and adapter
 * factories are asked in the order they were added to the Builder, and the first non-null answer
 * wins.
 */
package com.netease.cm.core.module.http.weaver;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.ExecutorCallbackCall;
import com.netease.cm.core.call.adapter.CallAdapter;
import com.netease.cm.core.call.converter.Converter;
import com.netease.cm.core.call.converter.ConverterFactory;
import com.netease.cm.core.module.http.HttpCall;
import com.netease.cm.core.utils.ClassUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Turns an annotated service interface into HTTP calls: each method builds a request from its
 * annotations and arguments, converts the response with the first converter that takes its type,
 * and returns it through the first call adapter that takes its return type (a plain Call delivers
 * its callbacks on the main thread).
 */
public class Weaver {
    private final OkHttpClient client;
    private final List<ConverterFactory> converterFactories;
    private final List<CallAdapter.Factory> adapterFactories;
    /**
     * Parsed methods, shared by every proxy this Weaver creates. Two threads that miss at once may
     * each parse the same method; the later put replaces the earlier one.
     */
    private final Map<Method, ServiceMethod> serviceMethods = new ConcurrentHashMap<>();

    private Weaver(Builder builder) {
        // Without a client from the Builder, each Weaver makes its own OkHttpClient.
        this.client = builder.client == null ? new OkHttpClient() : builder.client;
        // The Builder's lists are referenced, not copied, so factories added to the Builder after
        // build() are seen by this Weaver too.
        this.converterFactories = builder.converterFactories;
        this.adapterFactories = builder.adapterFactories;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // equals, hashCode and toString are invoked on this InvocationHandler
                        // rather than on the proxy, and never reach the HTTP path.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        ServiceMethod serviceMethod = serviceMethods.get(method);
                        if (serviceMethod == null) {
                            serviceMethod = new ServiceMethod(Weaver.this, service, method);
                            serviceMethods.put(method, serviceMethod);
                        }
                        // Each invocation builds its own request and HttpCall; the adapter decides
                        // what the method finally returns.
                        return serviceMethod.adapter.adapt(
                                new HttpCall<>(client, serviceMethod.toRequest(args), serviceMethod.responseConverter));
                    }
                });
    }

    /**
     * Registered factories come first; only when none takes the return type is a Call<T> handled
     * here. For Call<User> the response type is User, and each call is wrapped in an
     * ExecutorCallbackCall that uses the platform's default callback executor.
     */
    CallAdapter<Object, ?> callAdapter(Type returnType, Annotation[] annotations) {
        for (CallAdapter.Factory factory : adapterFactories) {
            CallAdapter<?, ?> adapter = factory.get(returnType, annotations, this);
            if (adapter != null) {
                return (CallAdapter<Object, ?>) adapter;
            }
        }
        // A raw Call, with no type argument, is not a ParameterizedType and ends in the exception
        // below.
        if (ClassUtils.getRawType(returnType) == Call.class && returnType instanceof ParameterizedType) {
            final Type responseType = ClassUtils.getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Call<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Call<Object> adapt(Call<Object> call) {
                    return new ExecutorCallbackCall<>(Platform.get().defaultCallbackExecutor(), call);
                }
            };
        }
        throw new IllegalArgumentException("No call adapter for " + returnType);
    }

    /**
     * Factories are asked in insertion order, so a factory added earlier shadows later ones for
     * any type it accepts.
     */
    Converter<Response, Object> responseConverter(Type type, Annotation[] annotations) {
        for (ConverterFactory factory : converterFactories) {
            Converter<Response, ?> converter = factory.responseConverter(type, annotations);
            if (converter != null) {
                return (Converter<Response, Object>) converter;
            }
        }
        throw new IllegalArgumentException("No response converter for " + type);
    }

    /**
     * Each factory gets both the parameter's and the method's annotations; the first non-null
     * converter is used, in insertion order.
     */
    Converter<Object, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                       Annotation[] methodAnnotations) {
        for (ConverterFactory factory : converterFactories) {
            Converter<?, RequestBody> converter =
                    factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations);
            if (converter != null) {
                return (Converter<Object, RequestBody>) converter;
            }
        }
        throw new IllegalArgumentException("No request body converter for " + type);
    }

    public static class Builder {
        private OkHttpClient client;
        private final List<ConverterFactory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> adapterFactories = new ArrayList<>();

        public Builder httpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder addConverterFactory(ConverterFactory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            adapterFactories.add(factory);
            return this;
        }

        public Weaver build() {
            return new Weaver(this);
        }
    }
}
