/*
 * Retrofit interface that form-posts a business id and returns that business's category list
 * through an asynchronous callback.
 */
package com.pelletro.storeswiki;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ApiCategorySearch {
    @FormUrlEncoded
    @POST("/store/index.php/app_controller/get_cats")
    void getCategories(
            @Field("reg_bus_id") String reg_bus_id,
            Callback<List<ModelForCategoryPost>>response
    );
}
