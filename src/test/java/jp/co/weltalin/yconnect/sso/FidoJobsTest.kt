/*
 * Exercises the FIDO register and sign screens and their view models while signed in, with
 * FidoStandIn served by StandInServer. Without an authenticator, both screens are expected to end
 * with RESULT_CANCELED. The view models are instead fed hand-built Play services credential
 * intents, and outcome waits for their LiveData to settle into a result path or an error text.
 * setUp must start the provider before logIn, and After stops the server.
 */
package jp.co.weltalin.yconnect.sso

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import androidx.lifecycle.LiveData
import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorResponse
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.data.util.DataUtil
import jp.co.weltalin.yconnect.sso.AccountTestSupport.app
import jp.co.weltalin.yconnect.sso.AccountTestSupport.idleUntilFinished
import jp.co.weltalin.yconnect.sso.AccountTestSupport.logIn
import jp.co.weltalin.yconnect.sso.fido.FidoRegisterActivity
import jp.co.weltalin.yconnect.sso.fido.FidoRegisterViewModel
import jp.co.weltalin.yconnect.sso.fido.FidoSignActivity
import jp.co.weltalin.yconnect.sso.fido.FidoSignViewModel
import lifecycle.event.Event
import lifecycle.event.Resource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.FidoStandIn
import standin.StandInServer

/** FIDO register and sign, signed in through the stand-in; Play services' FIDO API itself is absent here. */
@RunWith(RobolectricTestRunner::class)
class FidoJobsTest {

    @Before
    fun setUp() {
        AccountTestSupport.startProvider()
        FidoStandIn.register()
        StandInServer.start()
        logIn("taro")
    }

    @After
    fun stopServer() = StandInServer.stop()

    /** With no platform authenticator (no Play services here) both screens end cancelled, still signed in. */
    @Test
    fun fidoScreensWithoutAnAuthenticatorEndCancelled() {
        val service = "https://example.com/service"
        // Both screens run the same way, and each must finish cancelled; the sign-in is checked
        // once after both.
        for (screen in listOf(
            Robolectric.buildActivity(FidoRegisterActivity::class.java, FidoRegisterActivity.createIntent(app, service)),
            Robolectric.buildActivity(FidoSignActivity::class.java, FidoSignActivity.createIntent(app, service)))) {
            val activity = screen.setup().get()
            idleUntilFinished(activity)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        }
        assertEquals("taro", YJLoginManager.getInstance().getLoginYid(app))
    }

    /** The FIDO sign screen opened with no one signed in ends cancelled instead of crashing. */
    @Test
    fun fidoSignWithNoOneSignedInEndsCancelled() {
        // Signing out first leaves the sign screen with no current ID to work with.
        AccountTestSupport.logOut()
        val activity = Robolectric.buildActivity(FidoSignActivity::class.java,
            FidoSignActivity.createIntent(app, "https://example.com/service")).setup().get()
        idleUntilFinished(activity)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    /** The authenticator result as Play services hands it over: [response] in a public-key credential. */
    private fun authenticatorResult(keyHandle: ByteArray, vararg response: Any?): Intent {
        // Three response parts select an attestation response, otherwise an assertion response;
        // the declared constructor taking the key handle plus those parts is made accessible and
        // called directly.
        val type = if (response.size == 3) AuthenticatorAttestationResponse::class.java else AuthenticatorAssertionResponse::class.java
        val made = type.declaredConstructors.single { it.parameterCount == response.size + 1 }
            .apply { isAccessible = true }.newInstance(keyHandle, *response) as AuthenticatorResponse
        // The ID is the key handle in URL-safe Base64 without line breaks, so the handle 1,2,3,4
        // gives AQIDBA== and the raw ID is the bytes themselves.
        val credential = PublicKeyCredential.Builder().setId(Base64.encodeToString(keyHandle, Base64.URL_SAFE or Base64.NO_WRAP))
            .setRawId(keyHandle).setResponse(made).build()
        // The credential travels as serialized bytes under Fido.FIDO2_KEY_CREDENTIAL_EXTRA.
        return Intent().putExtra(Fido.FIDO2_KEY_CREDENTIAL_EXTRA, credential.serializeToBytes())
    }

    /**
     * Observes before run so no event is missed, and keeps the last unhandled Resource. It then
     * pumps the main looper every 20 ms for up to 5 s while nothing, or only Loading, has arrived.
     * A Success yields its Uri's path, an Error its error's toString, and anything else null.
     */
    private fun <T> outcome(live: LiveData<Event<Resource<T>>>, run: () -> Unit): Any? {
        var last: Resource<T>? = null
        live.observeForever { event -> event.getContentIfNotHandled()?.let { last = it } }
        run()
        val end = System.currentTimeMillis() + 5000
        while ((last == null || last is Resource.Loading) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return when (val result = last) {
            is Resource.Success -> (result.data as Uri).path
            is Resource.Error -> result.error.toString()
            else -> null
        }
    }

    /** The authenticator's answers against the FIDO server: a registered key signs in, another is refused, a cancel stays one. */
    @Test
    fun aRegisteredKeySignsAndAnotherIsRefused() {
        val yid = YJLoginManager.getInstance().getCurrentYid()!!
        // The access token is what gets passed into the view models' cookies argument.
        val cookies = DataUtil.getAccessToken(app)
        val key = byteArrayOf(1, 2, 3, 4)
        val register = FidoRegisterViewModel(app)
        assertEquals("/yconnect/v2/fido/registered", outcome(register.getUriLiveData()) {
            // Three parts make authenticatorResult build an attestation response; registering the
            // key 1,2,3,4 should end at the registered path.
            register.register(yid, cookies, Activity.RESULT_OK, authenticatorResult(key, "{}".toByteArray(), byteArrayOf(9), arrayOf("internal")))
        })

        // A new FidoSignViewModel for each call keeps one attempt's LiveData from feeding the
        // next.
        fun sign(resultCode: Int, data: Intent?) = FidoSignViewModel(app).let { model ->
            outcome(model.uriLiveData) { model.sign(yid, cookies, resultCode, data) }
        }
        val signature = arrayOf("{}".toByteArray(), byteArrayOf(5), byteArrayOf(6), null)
        assertEquals("/yconnect/v2/fido/authorized", sign(Activity.RESULT_OK, authenticatorResult(key, *signature)))
        // The same signature under a key handle that was never registered is expected to fail as
        // SYSTEM_ERROR, and a cancelled result with no data as SIGN_RESULT_CANCELED.
        assertEquals("FidoSignException(error=SYSTEM_ERROR)", sign(Activity.RESULT_OK, authenticatorResult(byteArrayOf(7), *signature)))
        assertEquals("FidoSignException(error=SIGN_RESULT_CANCELED)", sign(Activity.RESULT_CANCELED, null))
    }
}
