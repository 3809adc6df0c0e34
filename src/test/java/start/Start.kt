package start

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start command: runs the program under Robolectric with the stand-in server (Host), from the
 * launcher activity or -Dactivity=<class> with -Dextras=key=value;..., applying -Dsteps (comma
 * separated: click:<id name>, type:<id name>=<text>, back, wait:<seconds>), with the apps of
 * -Dinstalled=<package>,... on the device. After each step it
 * prints the screen and writes target/start/NN.png.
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
                ShadowToast.getTextOfLatestToast()?.let { println("-- last toast: $it") }
                host.screenshot(File(out, "%02d.png".format(i)))
            }
        }
    }
}
