/*
 * Retrofit declarations for three calls, each answering with an RxJava Observable of a
 * BaseResponse whose data is the payload type: a POST with the UrlConfRequest as body for a
 * template, a GET of the token with headers the caller supplies, and a GET of the feed with query
 * parameters the caller builds.
 */
package com.telmelix.commercialcommon.network.service;

import com.telmelix.commercialcommon.network.request.UrlConfRequest;
import com.telmelix.commercialcommon.network.response.BaseResponse;
import com.telmelix.commercialcommon.network.response.NewsItemData;
import com.telmelix.commercialcommon.network.response.TokenData;
import com.telmelix.commercialcommon.network.response.UrlConf;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The product's config and news server, relative to the base URL in the SDK config.
 */
public interface TCNewsService {

    @POST("conf/url")
    Observable<BaseResponse<UrlConf>> getUrlConf(@Body UrlConfRequest request);

    @GET("news/token")
    Observable<BaseResponse<TokenData>> getToken(@HeaderMap Map<String, String> headers);

    @GET("news/feed")
    Observable<BaseResponse<List<NewsItemData>>> fetchNews(@QueryMap Map<String, String> params);

    /**
     * The code field of a server answer.
     */
    enum Status {
        /**
         * Matches the code 0 that BaseResponse treats as success.
         */
        SUCCESS(0),
        TOKEN_EXPIRE(1001);

        /**
         * The raw value to compare with BaseResponse.code.
         */
        public final int code;

        Status(int code) {
            this.code = code;
        }
    }
}
