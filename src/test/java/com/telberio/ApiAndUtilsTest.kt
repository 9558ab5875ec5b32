/*
 * Robolectric tests for callApi's outcomes against the GraphApi stub on a MockWebServer, plus the
 * Utils helpers for email checks, JSON, device id and snackbars. Each test gets a fresh activity
 * and server. The call helper records whichever callback fires into body, errorBody or error.
 */
package com.telberio

import android.net.ConnectivityManager
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.TextView
import com.telberio.api.callApi
import com.telberio.api.model.FbAlbumPhotosResModel
import com.telberio.api.model.PhotoData
import com.welrelix.utils.Utils
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ApiAndUtilsTest {
    private val server = MockWebServer()
    /**
     * Waits until the startup album of one photo appears as that photo plus its ad slot, so the
     * startup request is finished before a test sends its own.
     */
    private val app = startApp(server, mapOf("a1" to 1)).also { await { it.photos.size == 2 } }
    private var body: FbAlbumPhotosResModel? = null
    private var errorBody: ResponseBody? = null
    private var error: Throwable? = null

    private fun call(path: String) =
        app.callApi(app.apiService.getAlbums(path), { body = it.body() }, { b, t -> errorBody = b; error = t })

    @Test
    fun offlineRunsNetworkErrorAndSendsNothing() {
        // With no active network, callApi is expected to run networkError, show a toast and never
        // execute the call.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        var ran = false
        val call = app.apiService.getAlbums("me/albums")
        app.callApi(call, {}, networkError = { ran = true })
        assertTrue(ran)
        assertEquals(app.getString(R.string.msgInternetConnectionNotAvailable), ShadowToast.getTextOfLatestToast())
        assertFalse(call.isExecuted)
    }

    @Test
    fun successGetsTheBodyBehindTheLoadingDialog() {
        call("me/albums")
        // The loading dialog is already showing when callApi returns, before the response arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        await { body != null }
        assertEquals(1, body!!.data[0].count)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun httpErrorPassesAndToastsItsBody() {
        // nope is not an album, so the stub answers 400 with an Unknown object error body.
        call("nope/photos")
        await { errorBody != null }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Unknown object"))
    }

    @Test
    fun transportFailureToastsTheCommonMessage() {
        // With the server down, the call fails at the transport level and reaches the error
        // callback with a Throwable.
        server.shutdown()
        call("me/albums")
        await { error != null }
        assertNotNull(error)
        assertEquals(app.getString(R.string.msgCommonApiErrorMsg), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun checksEmails() {
        assertTrue(Utils.isEmailValid("ann.lee@mail.example.com"))
        assertFalse(Utils.isEmailValid("ann@lee"))
    }

    @Test
    fun jsonRoundTripAndBadJson() {
        val photo = PhotoData("p1", listOf(PhotoData.Image("http://x/big.png"), PhotoData.Image("http://x/small.png")))
        val back = Utils.toModelClass(Utils.toJson(photo), PhotoData::class.java)!!
        assertEquals("p1", back.id)
        // Given two images, imageUrl is expected to return the second.
        assertEquals("http://x/small.png", back.imageUrl)
        assertNull(Utils.toModelClass("{oops", PhotoData::class.java))
    }

    @Test
    fun readsDeviceId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev42")
        assertEquals("dev42", Utils.getDeviceId(app))
    }

    @Test
    fun snackBarShowsTheMessageOnlyWithAView() {
        // A null view shows nothing, not even a fallback toast.
        Utils.showSnackBar(null, "hidden")
        assertEquals(0, ShadowToast.shownToastCount())
        // The AppCompat theme lets the snackbar inflate; the snackbar then ends up as a child of
        // the frame, as the await checks.
        val frame = FrameLayout(ContextThemeWrapper(app, R.style.Theme_AppCompat))
        Utils.showSnackBar(frame, "saved")
        await { frame.childCount > 0 }
        assertEquals("saved", frame.findViewById<TextView>(R.id.snackbar_text).text.toString())
    }
}
