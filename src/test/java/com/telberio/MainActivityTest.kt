/*
 * Robolectric tests of MainActivity on a six-photo album served two per page, covering paging,
 * image loading, photo selection and the native ad rows. Rows are read from the grid's laid-out
 * children, so positions count ad slots too. rebind forces a new bind pass to check that ads
 * survive it.
 */
package com.telberio

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appodeal.ads.NativeAd
import com.appodeal.ads.NativeAdView
import com.appodeal.ads.native_ad.views.NativeAdViewBase
import com.telberio.adapter.PhotoGridListAdapter
import com.telberio.api.model.PhotoData
import com.telberio.utils.BaseRecyclerViewAdapter.Companion.AD_SLOT
import com.welrelix.utils.Utils
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = MockWebServer()
    private val app = startApp(server, mapOf("a1" to 6))

    private val adapter get() = (app.grid as RecyclerView).adapter as PhotoGridListAdapter

    private fun photoIds() = app.photos.filter { it !== AD_SLOT }.map { it.id }

    private fun ads() = (0 until app.grid.childCount).map(app.grid::getChildAt).filterIsInstance<NativeAdViewBase>()

    private fun rebind() = adapter.notifyDataSetChanged().also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Six photos plus three ad slots and no loading row means all three pages have arrived.
     */
    private fun awaitAlbumWithAds() = await { app.grid.childCount == 9 && ads().all { it.nativeAd != null } }

    @Test
    fun firstPageShowsInTheGrid() {
        await { app.photos.isNotEmpty() }
        assertEquals(listOf("a1_0", "a1_1"), photoIds().take(2))
    }

    @Test
    fun pagesThroughTheAlbumOnceThenStops() {
        await { photoIds().size == 6 }
        // Idles the full three seconds so that any extra page request would have been made.
        await { false }
        assertEquals((0..5).map { "a1_$it" }, photoIds())
        assertEquals(9, app.grid.childCount)
        // takeRequest with a zero timeout returns null once the queue is empty, which ends the
        // sequence. The first page comes inside the albums response, so after=2 and after=4 are
        // the only /photos requests.
        val paths = generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }.map { it.path }.toList()
        assertEquals(2, paths.count { "/photos" in it })
    }

    @Test
    fun photoRowLoadsItsImage() {
        await { app.photos.isNotEmpty() }
        val image = app.grid.getChildAt(0).findViewById<ImageView>(R.id.imageView)
        await { image.drawable != null }
        // Expects the width of the photo.png that the GraphApi stub serves.
        assertEquals(4, (image.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun tappingASelectorReturnsThatPhoto() {
        await { photoIds().size == 6 }
        // Child 3 is a1_2, because the rows run a1_0, a1_1, the first ad slot, then a1_2.
        app.grid.getChildAt(3).findViewById<ImageView>(R.id.imgButtonSelector).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(app).resultCode)
        val photo = Utils.toModelClass(shadowOf(app).resultIntent.getStringExtra("photo"), PhotoData::class.java)
        assertEquals("a1_2", photo!!.id)
        assertTrue(app.isFinishing)
    }

    @Test
    fun adRowsShowAdsAndKeepThemOnRebinds() {
        awaitAlbumWithAds()
        val titles = ads().map { it.titleView.text.toString() }
        rebind()
        // Three distinct titles mean each ad slot got its own ad, and the equal list after rebind
        // means each slot kept it.
        assertEquals(3, titles.filter { it.startsWith("Ad ") }.toSet().size)
        assertEquals(titles, ads().map { it.titleView.text.toString() })
    }

    @Test
    fun destroyedAdsMakeWayForFreshOnes() {
        awaitAlbumWithAds()
        val old = ads().map { it.nativeAd!! }
        adapter.destroyNativeAds()
        rebind()
        assertTrue(old.all { it.destroyed })
        assertNotNull(ads()[0].nativeAd)
        assertFalse(ads()[0].nativeAd in old)
    }

    @Test
    fun customAdHolderFillsItsLayout() {
        val view = LayoutInflater.from(app).inflate(R.layout.row_native_ad, null) as NativeAdView
        PhotoGridListAdapter.NativeCustomAdViewHolder(view).fillNative(NativeAd("Sale", "Half off"))
        assertEquals("Sale", (view.titleView as TextView).text.toString())
        assertEquals("Half off", (view.descriptionView as TextView).text.toString())
    }
}
