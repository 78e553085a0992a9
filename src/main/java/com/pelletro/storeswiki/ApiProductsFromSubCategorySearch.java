/*
 * Retrofit interface that form-posts a sub-category id together with a business id and returns
 * that sub-category's products through an asynchronous callback.
 */
package com.pelletro.storeswiki;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ApiProductsFromSubCategorySearch {
    @FormUrlEncoded
    @POST("/store/index.php/app_controller/get_products_by_sub_cat")
    void getProductsFromSubCat(
            @Field("sub_cat_id") String sub_cat_id,
            @Field("reg_bus_id") String reg_bus_id,
            Callback<List<ModelForProductPostFromSubCat>>response
    );
}
