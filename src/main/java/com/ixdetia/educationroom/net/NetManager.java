/*
 * Builds Retrofit service proxies for the app's HTTP APIs from one lazily created instance.
 * create(service) targets Constant.BaseUrl and ipLocation targets Constant.iPLocationUrl, and both
 * lead into create(service, baseUrl). That method derives a new client from the shared OkHttpUtils
 * client, adds a TLS socket factory, 60-second timeouts, connection retry and full-body logging,
 * and wraps the result with performance instrumentation. It then returns a proxy that uses the
 * RxJava call adapter and Gson conversion. Nothing is cached between calls, so each call builds a
 * fresh client and Retrofit.
 */
package com.ixdetia.educationroom.net;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.ixdetia.educationroom.constant.Constant;
import com.ralneren.education.util.LogUtil;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetManager {

    private static final String TAG_CLASS = NetManager.class.getSimpleName();

    private NetManager() {
    }

    /**
     * All three timeouts are applied with TimeUnit.SECONDS, so each is 60 seconds.
     */
    private static final int WRITE_TIME_OUT = 60;
    private static final int CONNECT_TIME_OUT = 60;
    private static final int READ_TIME_OUT = 60;

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's
     * class-initialization lock makes that initialization run once.
     */
    private static class SingletonHolder {
        private static final NetManager INSTANCE = new NetManager();
    }

    public static NetManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads Constant.BaseUrl at call time. A bare host such as the default works as a Retrofit
     * base URL because its path normalizes to "/".
     */
    public <S> S create(Class<S> service) {
        return create(service, Constant.BaseUrl);
    }
    public <T> T ipLocation(Class<T> service) {
        return create(service, Constant.iPLocationUrl+"/");
    }

    public <S> S create(Class<S> service, String baseUrl) {
        OkHttpClient okHttpClient = OkHttpUtils.getInstance();
        LogUtil.i(TAG_CLASS," OkHttpClient : "+baseUrl);
        // newBuilder copies the shared client's settings and shares its connection pool and
        // dispatcher, so the changes chained below do not alter the client held by OkHttpUtils.
        OkHttpClient.Builder newBuilder =okHttpClient.newBuilder()
                .addNetworkInterceptor(chain -> chain.proceed(chain.request().newBuilder().build()))//网络拦截器
                .sslSocketFactory(createSSLSocketFactory())
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Level BODY logs the headers and full bodies of every request and response that passes
        // through the network layer.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        newBuilder.addNetworkInterceptor(httpLoggingInterceptor);
        //性能监测插桩
        OkHttpClient build = !(newBuilder instanceof OkHttpClient.Builder) ? newBuilder.build() : NBSOkHttp3Instrumentation.builderInit(newBuilder);
        //Gson  解析器
        Gson gson = new Gson();
        // Retrofit.Builder.baseUrl throws IllegalArgumentException for a string that is not an
        // absolute http or https URL, such as "/". It also throws when the URL's path does not end
        // in "/".
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(build)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(service);
    }


    /**
     * 创建使用系统默认证书校验的SSLSocketFactory
     *
     * @return
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Passing null key managers and null trust managers makes the context use the
            // platform's default ones.
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }
}
