/*
 * Builds a Retrofit instance over OkHttp with 18-second read, write and connect timeouts, an
 * optional bearer-token header and a base URL read from SharedInfo, and hands out service proxies
 * through getService. Each getService call goes through getInstance, which constructs a new
 * HBClient. As a result, the token and the server address are reread from SharedInfo on every
 * call. Created proxies are also kept in a static TreeMap keyed by the service's simple class
 * name.
 */
package com.example.elevatorapp.retrofit;

import com.example.elevatorapp.retrofit.network.converter.HBConverterFactory;
import com.example.elevatorapp.utils.TextUtil;
import com.example.elevatorapp.utils.sp.SharedInfo;

import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

public class HBClient {

    private static final int DEFAULT_TIMEOUT = 18;
    private Retrofit retrofit;
    public static String baseurl = "";

    private HBClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        // The token is captured once when the client is built; an empty token adds no interceptor,
        // so requests go out without an Authorization header.
        String tokens = (String) SharedInfo.getInstance().getValue("token", "");
        if (!TextUtil.isEmpty(tokens)) {
            builder.addNetworkInterceptor(chain -> {
                Request requests = chain.request();
                Request newWithHeader = requests.newBuilder()
                        .addHeader("Authorization", "Bearer " + tokens).build();
                return chain.proceed(newWithHeader);
            });
        }
        builder.retryOnConnectionFailure(true);
        //输入的服务器地址
        String  input_url = (String) SharedInfo.getInstance ().getValue ("input_url", "");
        if (!TextUtil.isEmpty (input_url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://" + input_url + "/app/")
                    .client(builder.build())
                    .addConverterFactory(HBConverterFactory.create())
                    .build();
        }else {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseurl)
                    .client(builder.build())
                    .addConverterFactory(HBConverterFactory.create())
                    .build();
        }




    }

    private static class RDClientInstance {
        static HBClient instance = new HBClient();
    }

    private static HBClient getInstance() {
        return new HBClient();
    }

    private static TreeMap<String, Object> serviceMap;

    private static TreeMap<String, Object> getServiceMap() {
        if (serviceMap == null) {
            serviceMap = new TreeMap<>();
        }
        return serviceMap;
    }

    public static <T> T getService(Class<T> service) {
        T instance = HBClient.getInstance().retrofit.create(service);
        // A later call for a service with the same simple name replaces the earlier stored proxy.
        getServiceMap().put(service.getSimpleName(), instance);
        return instance;
    }

}
