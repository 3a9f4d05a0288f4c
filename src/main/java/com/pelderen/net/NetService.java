/*
 * Builds and holds one Picasso instance and two Retrofit Api clients as lazily created static
 * singletons: one client for the direct API host and one for the CDN host. Each client gets its
 * own OkHttpClient with fixed timeouts, a 5 MB on-disk response cache in its own subdirectory of
 * the app cache directory, and a Jackson converter. BasicApplication must already hold a context
 * before the first call, since the Picasso builder and both cache directories depend on it.
 */
package com.pelderen.net;

import com.squareup.okhttp.HttpResponseCache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelderen.BasicApplication;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;

/**
 * Provides the REST api and Picasso instances for the app.
 */
public class NetService {
    /**
     * Each is built on the first request for its host and then returned unchanged for the rest of
     * the process.
     */
    private static Api directApi;
    private static Api cdnApi;

    /**
     * These stay null when creating their cache threw an IOException.
     */
    private static HttpResponseCache directRetrofitCache;
    private static HttpResponseCache cdnRetrofitCache;

    private static Picasso sPicasso;

    private static final String RETROFIT_CACHE_DIR = "retrofit-cache";
    private static final String CDN_RETROFIT_CACHE_DIR = "retrofit-cache-cdn";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    private static final int RETROFIT_CACHE_SIZE = 5 * 1024 * 1024;

    /**
     * A connect attempt gives up after 9,000 ms and a stalled read after 5,000 ms.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 9 * 1000;
    private static final int READ_TIMEOUT_MILLIS = 5 * 1000;

    /**
     * Instantiates and caches a Picasso implementation or returns one if already cached
     * @return Picasso implementation
     */
    public static Picasso getPicasso() {
        // The instance is built once with the application context, so it is not tied to any single
        // activity.
        if (sPicasso == null) {
            sPicasso = new Picasso.Builder(BasicApplication.getContext())
                .debugging(false)
                .build();
        }
        return sPicasso;
    }

    public static Api getRestApi(String url) {
        // Any argument other than the exact string "cdn" selects the direct host, and a null
        // argument throws NullPointerException here.
        if (!url.equals("cdn")) {
            if (directApi == null) {
                ObjectMapper mapper = new ObjectMapper();
                // Unknown JSON properties are skipped rather than failing the whole response, so
                // the server can send fields that the response classes lack.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                OkHttpClient httpClient = new OkHttpClient();
                httpClient.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                httpClient.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                // If the disk cache cannot be created, the failure is printed and ignored, and the
                // client works without a response cache.
                try {
                    File cacheDir = new File(BasicApplication.getContext().getCacheDir(), RETROFIT_CACHE_DIR);
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    directRetrofitCache = new HttpResponseCache(cacheDir, RETROFIT_CACHE_SIZE);
                    httpClient.setResponseCache(directRetrofitCache);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Base URL from the theme.api.url setting; the paths in Api are resolved against it.
                RestAdapter adapter = new RestAdapter.Builder()
                        .setServer(System.getProperty("theme.api.url", "https://api.wallpaper-themes.example/"))
                        .setConverter(new JacksonConverter(mapper))
                        .setClient(new OkClient(httpClient))
                        .build();
                // This turns off Retrofit's request and response logging for every call made
                // through the adapter.
                adapter.setLogLevel(RestAdapter.LogLevel.NONE);

                directApi = adapter.create(Api.class);
            }
            return directApi;
        } else {
            // Same construction as the direct branch except for the host and the cache field and
            // directory, as two caches must not share one directory.
            if (cdnApi == null) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                OkHttpClient httpClient = new OkHttpClient();
                httpClient.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                httpClient.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                try {
                    File cacheDir = new File(BasicApplication.getContext().getCacheDir(), CDN_RETROFIT_CACHE_DIR);
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    cdnRetrofitCache = new HttpResponseCache(cacheDir, RETROFIT_CACHE_SIZE);
                    httpClient.setResponseCache(cdnRetrofitCache);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The CDN base URL comes from the theme.cdn.url system property and falls back to
                // the built-in CDN host.
                RestAdapter adapter = new RestAdapter.Builder()
                        .setServer(System.getProperty("theme.cdn.url", "https://themecdn.wallpaper-themes.example/"))
                        .setConverter(new JacksonConverter(mapper))
                        .setClient(new OkClient(httpClient))
                        .build();
                adapter.setLogLevel(RestAdapter.LogLevel.NONE);

                cdnApi = adapter.create(Api.class);
            }
            return cdnApi;
        }
    }

}
