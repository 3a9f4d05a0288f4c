/*
 * Declares the Retrofit endpoints of the theme backend: two GETs that fetch a SettingsResponse and
 * one form-encoded POST that registers a device. Each method returns void and takes a Callback
 * last, so Retrofit runs the request asynchronously and delivers the result or error to that
 * callback. All three send the same device fields and signature under single-letter keys.
 */
package com.pelderen.net;

import com.pelderen.response.SettingsResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface Api {
    @GET("/api/theme/updates")
    void getUpdates(
            @Query("t") int themeId,
            @Query("l") String deviceLanguage,
            @Query("c") String deviceCountry,
            @Query("cr") String deviceCarrier,
            @Query("e") int minEdition,
            @Query("ds") String deviceSize,
            @Query("s") String signature,
            Callback<SettingsResponse> versionResponseCallback
    );

    /**
     * The header tells the HTTP layer not to store or reuse a cached copy, so each call fetches
     * fresh settings.
     */
    @Headers("Cache-Control: no-store, no-cache")
    @GET("/api/theme/settings")
    void getSettings(
            @Query("t") int themeId,
            @Query("l") String deviceLanguage,
            @Query("c") String deviceCountry,
            @Query("cr") String deviceCarrier,
            @Query("e") int minEdition,
            @Query("ds") String deviceSize,
            @Query("s") String signature,
            Callback<SettingsResponse> versionResponseCallback
    );

    @FormUrlEncoded
    @POST("/api/theme/register")
    void register(
            @Field("t") int themeId,
            @Field("d") int deviceType,
            @Field("r") String refCode,
            @Field("u") String deviceId,
            @Field("l") String deviceLanguage,
            @Field("c") String deviceCountry,
            @Field("cr") String deviceCarrier,
            @Field("ds") String deviceSize,
            @Field("e") int minEdition,
            @Field("s") String signature,
            Callback<Object> registerResponseCallback
    );
}
