package com.dalvidex.droidvoicemail

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (README): launches the app as Android does, with the server's replacement on this machine,
 * and prints and saves each screen it reaches. Run by name only: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // Prints the address first so it is on the console before any screen is reached.
        println("Voicemail server replacement at ${AppHost.server.baseUrl()}")
        var n = 0
        // The pre-increment numbers the first screen 01, and the zero padding keeps files in order
        // up to 99, e.g. the third screen saves as 03-<class name>.
        AppHost.launch { AppHost.showScreen(it, "%02d-%s".format(++n, it.javaClass.simpleName)) }
    }
}
