package start

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.WallpaperServer
import java.io.File

/**
 * Runs the program under Robolectric with the stand-in server, doing the host's part: starts the
 * launcher activity (or -Dactivity=<class> with -Dextras=key=value;...), starts every activity the
 * program asks for, and applies -Dsteps (comma separated: click:<id name>, type:<id name>=<text>,
 * back, wait:<seconds>). After each step it prints the screen and writes target/start/NN.png.
 * Not a test: `mvn -B -q test -Dtest=Start -Dsteps=...` (README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val out = File("target/start").apply { deleteRecursively(); mkdirs() }

    @Test
    fun run() {
        val server = WallpaperServer().apply { start() }
        try {
            val launch = System.getProperty("activity")?.let { Intent().setClassName(app, it) }
                ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            System.getProperty("extras")?.split(';')?.filter { '=' in it }
                ?.forEach { launch.putExtra(it.substringBefore('='), it.substringAfter('=')) }
            open(launch)
            val steps = listOf("start") + System.getProperty("steps").orEmpty().split(',').filter { it.isNotBlank() }
            for ((i, step) in steps.withIndex()) {
                if (i > 0) apply(step.trim())
                settle(if (i == 0) 2 else 1)
                if (stack.isEmpty()) return println("== the program has finished")
                show(i, step)
            }
        } finally {
            server.shutdown()
        }
    }

    private fun open(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    /** Lets the main looper and the program's threads run for that long, as Android would. */
    private fun settle(seconds: Int) {
        val end = System.currentTimeMillis() + seconds * 1000L
        do {
            shadowOf(Looper.getMainLooper()).idle()
            startAsked()
            stack.removeAll { it.get().isFinishing.also { done -> if (done) it.pause().stop().destroy() } }
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end && stack.isNotEmpty())
    }

    private fun startAsked() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: return
            val target: ComponentName? = intent.component ?: intent.resolveActivity(app.packageManager)
            if (target?.packageName != app.packageName) {
                println("-- outside the program: $intent"); continue
            }
            stack.lastOrNull()?.pause()?.stop()
            open(intent.setComponent(target))
        }
    }

    private fun top(): View {
        val dialog = ShadowDialog.getLatestDialog()
        return if (dialog != null && dialog.isShowing) dialog.window!!.decorView else stack.last().get().window.decorView
    }

    private fun find(name: String): View {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        return top().findViewById(id) ?: throw IllegalStateException("no view $name on the screen")
    }

    private fun apply(step: String) {
        println("== step: $step")
        when {
            step.startsWith("click:") -> find(step.substringAfter(':')).performClick()
            step.startsWith("type:") -> (find(step.substringAfter(':').substringBefore('=')) as EditText)
                .setText(step.substringAfter('='))
            step == "back" -> for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                val key = KeyEvent(action, KeyEvent.KEYCODE_BACK)
                ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.dispatchKeyEvent(key)
                    ?: stack.last().get().dispatchKeyEvent(key)
            }
            step.startsWith("wait:") -> settle(step.substringAfter(':').toInt())
            else -> throw IllegalArgumentException("unknown step $step")
        }
    }

    private fun show(n: Int, step: String) {
        val root = top()
        println("== screen after '$step': ${stack.last().get().javaClass.name}")
        describe(root, "  ")
        val w = root.width.takeIf { it > 0 } ?: 1080
        val h = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "%02d.png".format(n)).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun describe(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) runCatching { app.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }
        if (id != null || text != null) println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), "$indent ")
    }
}
