package start

import android.app.Notification
import android.app.NotificationManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command: runs the program under Robolectric with the stand-in server (Host), from the
 * launcher activity or -Dactivity=<class> with -Dextras=key=value;..., applying -Dsteps (comma
 * separated: click:<id name>[#n], tap:<shown text>, type:<id name>=<text>, back, away, wait:<seconds>,
 * pick:<n>, allow:overlay|wallpaper, power:<level>, open:<activity class>, scroll:<id name>[#n],
 * clock:<HH:MM>; see Host), with the apps of -Dinstalled=<package>,... on the device. After each step it
 * prints the screen (and the live wallpaper's video and the notifications, if any) and writes
 * target/start/NN.png.
 * Not a test: `mvn -B -q test -Dtest=Start -Dsteps=...` (README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun run() {
        val out = File("target/start").apply { deleteRecursively(); mkdirs() }
        val extras = System.getProperty("extras").orEmpty().split(';').filter { '=' in it }
            .associate { it.substringBefore('=') to it.substringAfter('=') }
        Host().use { host ->
            System.getProperty("installed").orEmpty().split(',').filter { it.isNotEmpty() }.forEach(host::install)
            host.launch(System.getProperty("activity"), extras).settle(2)
            val steps = System.getProperty("steps").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
            for ((i, step) in (listOf("start") + steps).withIndex()) {
                if (i > 0) {
                    println("== step: $step")
                    host.step(step)
                }
                if (host.finished) return println("== the program has finished")
                println("== screen after '$step': ${host.activity.javaClass.name}")
                print(host.screen())
                host.toast()?.let { println("-- last toast: $it") }
                host.players.lastOrNull()?.let { println("-- live wallpaper: ${it.sourceUri} (${it.state})") }
                shadowOf(host.app.getSystemService(NotificationManager::class.java)).allNotifications.forEach {
                    println("-- notification: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}")
                }
                host.screenshot(File(out, "%02d.png".format(i)))
            }
        }
    }
}
