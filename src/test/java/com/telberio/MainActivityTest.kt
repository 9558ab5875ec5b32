package com.telberio

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.telberio.api.model.PhotoData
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

    private fun photoIds() = app.photos.map { it.id }

    @Test
    fun firstPageShowsInTheGrid() {
        await { app.photos.isNotEmpty() }
        assertEquals(listOf("a1_0", "a1_1"), photoIds().take(2))
    }

    @Test
    fun pagesThroughTheAlbumOnceThenStops() {
        await { app.photos.size == 6 }
        await { false }
        assertEquals((0..5).map { "a1_$it" }, photoIds())
        assertEquals(6, app.grid.childCount)
        val paths = generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }.map { it.path }.toList()
        assertEquals(listOf("/a1/photos?limit=2&after=2", "/a1/photos?limit=2&after=4"), paths.filter { "/photos" in it })
    }

    @Test
    fun photoRowLoadsItsImage() {
        await { app.photos.isNotEmpty() }
        val image = app.grid.getChildAt(0).findViewById<ImageView>(R.id.imageView)
        await { image.drawable != null }
        assertEquals(4, (image.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun tappingASelectorReturnsThatPhoto() {
        await { app.photos.size == 6 }
        app.grid.getChildAt(3).findViewById<ImageView>(R.id.imgButtonSelector).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(app).resultCode)
        val photo = Utils.toModelClass(shadowOf(app).resultIntent.getStringExtra("photo"), PhotoData::class.java)
        assertEquals("a1_3", photo!!.id)
        assertTrue(app.isFinishing)
    }
}
