/*
 * Retrofit endpoints that take the full URL at call time: one returns album data and the other a
 * page of album photos.
 */
package com.telberio.api

import com.telberio.api.model.FbAlbumPhotosResModel
import com.telberio.api.model.PhotosPaginationResModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface ApiService {

    @GET
    fun getAlbums(@Url url: String): Call<FbAlbumPhotosResModel>

    @GET
    fun getPhotosOfAlbum(@Url url: String): Call<PhotosPaginationResModel>

}
