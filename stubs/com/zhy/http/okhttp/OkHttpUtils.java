package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in for com.zhy's OkHttpUtils (not served): GET requests through one okhttp3 client,
 * whose results reach the callback on the main thread.
 */
public class OkHttpUtils {
    private static OkHttpClient sClient = new OkHttpClient();

    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    public static OkHttpClient getOkHttpClient() {
        return sClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
