/*
 * Retrofit interface for the BI log server. @Url takes the full address from each call, so no base
 * URL is put in front of it.
 */
package com.alritra.alonesdk.internal.log.network;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * BI log server API.
 */
public interface LogNetService {

    @POST
    Observable<ResponseBody> plainPost(@Url String url, @Body RequestBody body);
}
