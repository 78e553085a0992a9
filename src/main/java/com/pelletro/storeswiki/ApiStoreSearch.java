/*
 * Retrofit interface that form-posts a search keyword and returns the matching stores through an
 * asynchronous callback.
 */
package com.pelletro.storeswiki;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ApiStoreSearch {

    @FormUrlEncoded
    @POST("/store/index.php/app_controller/store_search")
    void getStores(
            @Field("keyword") String keyword,
            Callback<List<ModelForStorePost>> response
    );

}
