package com.welsatec.sweetfun.http

import android.content.Context
import android.os.Looper
import app.push.AppContextHolder
import io.reactivex.Observable
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.WallpaperServer

/**
 * Runs the stand-in server (stubs/server) for a test class, and waits for the repos' answers on
 * the main thread as the screens get them.
 */
abstract class StandInTest {

    /** What FzApp does first, which the plain test Application doesn't. */
    @Before
    fun holdAppContext() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
    }

    /** The answer of a repo call, delivered on the main looper. */
    protected fun <T> await(call: Observable<T>): T {
        var answer: T? = null
        var error: Throwable? = null
        call.subscribe({ answer = it }, { error = it })
        val deadline = System.currentTimeMillis() + 10_000
        while (answer == null && error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        error?.let { throw it }
        return answer ?: throw AssertionError("no answer")
    }

    /**
     * Logs this device in as a guest the way SplashActivity does, storing the union id and the token
     * where FzPref keeps them, which AddParamsInterceptor sends.
     */
    protected fun loginAsGuest(unionId: String) {
        prefs().edit().putString("report_info_unionid", unionId).commit()
        val login = await(UserRepo.login("", "", "", 0))
        prefs().edit().putString("token", login.result).commit()
    }

    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("fz_cloudwp_sp", Context.MODE_PRIVATE)

    companion object {
        lateinit var server: WallpaperServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = WallpaperServer()
            server.start()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.shutdown()
        }
    }
}
