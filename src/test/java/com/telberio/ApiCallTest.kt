package com.telberio

import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import com.telberio.api.ApiService
import com.telberio.api.callApi
import com.telberio.api.model.FbAlbumPhotosResModel
import com.telberio.api.model.PhotoData
import com.welrelix.utils.Utils
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class ApiCallTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private val api = Retrofit.Builder().baseUrl(server.url("/")).callbackExecutor(context.mainExecutor)
        .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
    private var body: FbAlbumPhotosResModel? = null
    private var errorBody: ResponseBody? = null
    private var error: Throwable? = null

    private fun call(answer: MockResponse) {
        server.enqueue(answer)
        context.callApi(api.getAlbums("me/albums"), { body = it.body() }, { b, t -> errorBody = b; error = t })
    }

    @Test
    fun offlineRunsNetworkErrorAndSendsNothing() {
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        var ran = false
        context.callApi(api.getAlbums("me/albums"), {}, networkError = { ran = true })
        assertTrue(ran)
        assertEquals(context.getString(R.string.msgInternetConnectionNotAvailable), ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.requestCount)
    }

    @Test
    fun successGetsTheBodyBehindTheLoadingDialog() {
        call(MockResponse().setBody("""{"data":[{"id":"a1","count":3}]}"""))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        await { body != null }
        assertEquals(3, body!!.data[0].count)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun httpErrorPassesAndToastsItsBody() {
        call(MockResponse().setResponseCode(400).setBody("bad album"))
        await { errorBody != null }
        assertEquals("bad album", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun transportFailureToastsTheCommonMessage() {
        call(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        await { error != null }
        assertNotNull(error)
        assertEquals(context.getString(R.string.msgCommonApiErrorMsg), ShadowToast.getTextOfLatestToast())
    }
}

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val photo = PhotoData("p1", listOf(PhotoData.Image("http://x/big.png"), PhotoData.Image("http://x/small.png")))

    @Test
    fun checksEmails() {
        assertTrue(Utils.isEmailValid("ann.lee@mail.example.com"))
        assertFalse(Utils.isEmailValid("ann@lee"))
    }

    @Test
    fun jsonRoundTripAndBadJson() {
        val back = Utils.toModelClass(Utils.toJson(photo), PhotoData::class.java)!!
        assertEquals("p1", back.id)
        assertEquals("http://x/small.png", back.imageUrl)
        assertNull(Utils.toModelClass("{oops", PhotoData::class.java))
    }

    @Test
    fun readsDeviceId() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "dev42")
        assertEquals("dev42", Utils.getDeviceId(context))
    }

    @Test
    fun snackBarShowsTheMessageOnlyWithAView() {
        Utils.showSnackBar(null, "hidden")
        assertEquals(0, ShadowToast.shownToastCount())
        Utils.showSnackBar(View(context), "saved")
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
    }
}
