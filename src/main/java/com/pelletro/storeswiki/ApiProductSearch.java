/*
 * Retrofit interface that form-posts a search keyword and returns the matching products through an
 * asynchronous callback.
 */
package com.pelletro.storeswiki;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ApiProductSearch {
    @FormUrlEncoded
    @POST("/store/index.php/app_controller/product_search")
    void getProducts(
            @Field("keyword") String keyword,
            Callback<List<ModelForProductPost>> response
    );
}
