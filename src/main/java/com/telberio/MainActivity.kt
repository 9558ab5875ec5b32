/*
 * Shows the first album from an albums endpoint as a three-column photo grid and returns the
 * tapped photo as JSON in the result intent. onCreate loads the album list, whose first entry
 * carries the total count and the first page. Each page then passes through showPage into the
 * photos list that the adapter shares. The adapter's loading row calls loadNext, which follows the
 * stored next URL.
 */
package com.telberio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appodeal.ads.Appodeal
import com.telberio.adapter.PhotoGridListAdapter
import com.telberio.api.ApiService
import com.telberio.api.callApi
import com.telberio.api.model.PhotoData
import com.telberio.api.model.PhotosPaginationResModel
import com.welrelix.utils.Utils
import okhttp3.HttpUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainActivity : Activity() {
    val photos = ArrayList<PhotoData>()
    private lateinit var adapter: PhotoGridListAdapter
    lateinit var apiService: ApiService
    private var next: String? = null
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Appodeal.initialize(this, getString(R.string.appodealAppKey), Appodeal.NATIVE)
        val url = intent.getStringExtra("url") ?: getString(R.string.albumsUrl)
        apiService = Retrofit.Builder().baseUrl(HttpUrl.get(url).resolve("/")!!).callbackExecutor(mainExecutor)
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
        adapter = PhotoGridListAdapter(photos, { photoData, _ ->
            setResult(RESULT_OK, Intent().putExtra("photo", Utils.toJson(photoData)))
            finish()
        }, ::loadNext)
        setContentView(RecyclerView(this).also {
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = adapter
        })
        callApi(apiService.getAlbums(url), {
            it.body()!!.data.firstOrNull()?.let { album ->
                adapter.updateTotalCount(album.count)
                // The total is set first so the adapter can decide whether to add the loading row
                // that starts paging.
                showPage(album.photos)
            }
        })
    }

    /** One page request at a time, and none once the last page is in. */
    private fun loadNext() {
        val url = next?.takeIf { !loading } ?: return
        loading = true
        callApi(apiService.getPhotosOfAlbum(url), { showPage(it.body()) }, { _, _ -> loading = false }, { loading = false })
    }

    private fun showPage(page: PhotosPaginationResModel?) {
        // next becomes null once a page has no paging.next, and that ends paging; an empty or
        // missing page still appends an ad slot.
        loading = false
        next = page?.paging?.next
        adapter.addPage(page?.data.orEmpty())
    }

    override fun onDestroy() {
        adapter.destroyNativeAds()
        super.onDestroy()
    }
}
