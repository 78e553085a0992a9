/*
 * Retrofit interface that form-posts a category id and returns its sub-categories through an
 * asynchronous callback.
 */
package com.pelletro.storeswiki;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ApiSubCategorySearch {
    @FormUrlEncoded
    @POST("/store/index.php/app_controller/get_sub_cats")
    void getSubCategories(
            @Field("cat_id") String cat_id,
            Callback<List<ModelForSubCatPost>>response
    );
}
