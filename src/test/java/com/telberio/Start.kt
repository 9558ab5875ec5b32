/*
 * A runnable demo plus shared test helpers. startApp points MainActivity at a MockWebServer driven
 * by the GraphApi stub, await pumps the main looper, and grid reaches the RecyclerView that
 * onCreate set as content.
 */
package com.telberio

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.appodeal.ads.native_ad.views.NativeAdViewBase
import graph.GraphApi
import okhttp3.mockwebserver.MockWebServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The README's start command: runs the app against the Graph API stand-in and prints its grid. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        // MainActivity shows only the first album, so album2 is never paged; album1's seven photos
        // arrive in pages of 2, 2, 2 and 1.
        val app = startApp(MockWebServer(), mapOf("album1" to 7, "album2" to 3))
        // childCount equal to photos.size means the loading row is gone, which here happens after
        // 7 photos and 4 ad slots.
        await { app.grid.childCount == app.photos.size && app.photos.size >= 7 }
        for (i in 0 until app.grid.childCount) {
            val row = app.grid.getChildAt(i)
            println(if (row is NativeAdViewBase) "ad: ${row.titleView.text}" else if (i < app.photos.size) "photo: ${app.photos[i].id}" else "loading")
        }
        app.grid.getChildAt(3).findViewById<View>(R.id.imgButtonSelector).performClick()
        println("result: ${shadowOf(app).resultIntent.getStringExtra("photo")}")
    }
}

/** Idles the main looper until done(), for three seconds at most. */
fun await(done: () -> Boolean) {
    // Returns quietly on timeout, and the caller's asserts then report the failure.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
}

fun startApp(server: MockWebServer, albums: Map<String, Int>): MainActivity {
    server.setDispatcher(GraphApi(albums))
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
    return Robolectric.buildActivity(MainActivity::class.java, intent.putExtra("url", "${server.url("/me/albums")}")).setup().get()
}

val MainActivity.grid get() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
