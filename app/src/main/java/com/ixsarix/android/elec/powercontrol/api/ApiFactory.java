/*
 * Builds Retrofit clients for the app's two backends, each base URL assembled once from Url's host
 * and port when the class loads. Every create method makes a new Retrofit with the RxJava2 call
 * adapter and MyGsonConverterFactory and returns an Api proxy. They differ only in base URL and in
 * the OkHttpClient. The clients built inside create(Context) and create2 carry a CookieManager and
 * a 60-second connect timeout, and create(Context) adds CommonInterceptor. create(OkHttpClient)
 * and create1 take the caller's client, such as one from getClientWithCommonParams.
 */
package com.ixsarix.android.elec.powercontrol.api;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiFactory {

    /**
     * Static fields initialize top to bottom, so DOMAIN and PORT are read before HOST is built.
     * Assigning DOMAIN or PORT later leaves HOST and BASE_URL unchanged.
     */
    public static String DOMAIN = Url.HOST;
    public static String PORT = Url.PORT;
    public static String DOMAIN1 = Url.HOST1;
    public static String PORT1 = Url.PORT1;

    public static String HOST = "http://" + DOMAIN + ":" + PORT + "/";
    public static String HOST1 = "http://" + DOMAIN1 + ":" + PORT1 + "/";
    public static String BASE_URL1 = HOST1 + "WEB/AppManage/";
    public static String BASE_URL = HOST + "api/App/";

    /**
     * Only the connect timeout is raised to 60 seconds here; read and write keep OkHttp's
     * defaults.
     */
    public static Api create(Context context) {

        //创建一个okHttpClient 并设置超时时间
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieManager(context))
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new CommonInterceptor(context))
                .build();

        // 创建retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MyGsonConverterFactory.create())
                .build();

        return retrofit.create(Api.class);
    }

    public static Api create(OkHttpClient okHttpClient) {


        // 创建retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MyGsonConverterFactory.create())
                .build();

        return retrofit.create(Api.class);
    }

    /**
     * 使用BASE_URL1创建接口
     */
    public static Api create1(OkHttpClient okHttpClient) {


        // 创建retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL1)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MyGsonConverterFactory.create())
                .build();

        return retrofit.create(Api.class);
    }

    /**
     * 不带公共参数拦截器创建接口
     */
    public static Api create2(Context context) {

        //创建一个okHttpClient 并设置超时时间
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieManager(context))
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // 创建retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MyGsonConverterFactory.create())
                .build();

        return retrofit.create(Api.class);
    }

    /**
     * Unlike the clients built inside create and create2, this one also raises read and write
     * timeouts to 60 seconds. Each call makes a new client, cookie jar and interceptor.
     */
    public static OkHttpClient getClientWithCommonParams(Context context) {
        return new OkHttpClient.Builder()
                .cookieJar(new CookieManager(context))
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new CommonInterceptor(context))
                .build();
    }


}
