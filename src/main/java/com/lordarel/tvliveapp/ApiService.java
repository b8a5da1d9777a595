/*
 * Retrofit GET endpoints relative to the base URL: version data is parsed as VersionBean, and
 * channel data is left unparsed.
 */
package com.lordarel.tvliveapp;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {
    @GET("json/version.json")
    Call<VersionBean> getVersion();

    @GET("json/channel.json")
    Call<ResponseBody> getChannel();
}
