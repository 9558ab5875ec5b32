package com.telberio

import android.provider.Settings
import android.view.View
import com.telberio.api.model.PhotoData
import com.welrelix.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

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
    fun readsDeviceIdAndConnection() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "dev42")
        assertEquals("dev42", Utils.getDeviceId(context))
        assertTrue(Utils.checkInternetConnection(context))
    }

    @Test
    fun snackBarShowsTheMessageOnlyWithAView() {
        Utils.showSnackBar(null, "hidden")
        assertEquals(0, ShadowToast.shownToastCount())
        Utils.showSnackBar(View(context), "saved")
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
    }
}
