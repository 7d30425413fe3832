/*
 * Builds a second Retrofit client, for API.BaseURL_INET, decoding JSON bodies with Gson.
 */
package com.evviria.dunlop.RetrofitManage;

import com.evviria.dunlop.Config.API;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit_Build_INET {

    /**
     * API.BaseURL_INET is read when each instance is constructed, so a later change affects only
     * new instances.
     */
    public Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(API.BaseURL_INET)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

}
