/*
 * Retrofit interface that form-posts a ctn and business id to the cart endpoint and hands the
 * parsed list of cart items to an asynchronous callback.
 */
package com.pelletro.storeswiki;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ApiCartSearch {
    @FormUrlEncoded
    @POST("/store/index.php?/app_controller/post_cart_items")
    void getCart(
            @Field("ctn") String ctn,
            @Field("reg_bus_id") String reg_bus_id,
            Callback<List<ModelForCartPost>> response
    );
}
