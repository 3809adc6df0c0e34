package start

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.WallpaperServer
import java.io.Closeable
import java.io.File
import java.time.Duration

/**
 * The host's part of running the program under Robolectric, with the stand-in server: starts
 * activities as Android would (the ones the program asks for too), lets time pass, and applies the
 * steps a user takes (click:<id name>, type:<id name>=<text>, back, wait:<seconds>).
 * Used by the start command (Start) and by the tests that go through the program.
 */
class Host : Closeable {
    val app = RuntimeEnvironment.getApplication()!!
    val server = WallpaperServer().apply { start() }
    private val stack = ArrayList<ActivityController<out Activity>>()

    init {
        // A Host is a new process: the preferences files that the program's singletons opened for
        // an earlier test's Application are opened again for this one.
        for ((owner, field, file) in listOf(Triple("com.welsatec.sweetfun.config.FzPref", "spHolder", "fz_cloudwp_sp"),
            Triple("com.welsatec.sweetfun.config.AppEnterConfig", "spHolder", "fz_cloudwp_app_enter"),
            Triple("com.welsatec.sweetfun.http.RepoMaoKt", "sp_mao\$delegate", "sp_mao"))) {
            val lazy = Class.forName(owner).getDeclaredField(field).apply { isAccessible = true }.get(null) as Lazy<*>
            if (lazy.isInitialized()) lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
                .set(lazy, app.getSharedPreferences(file, Context.MODE_PRIVATE))
        }
    }

    val activity: Activity get() = stack.last().get()
    val finished: Boolean get() = stack.isEmpty()

    /** Starts the launcher activity, or the named one with string extras. */
    fun launch(activity: String? = null, extras: Map<String, String> = emptyMap()): Host {
        val intent = activity?.let { Intent().setClassName(app, it) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return start(intent)
    }

    fun start(intent: Intent): Host {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.add(Robolectric.buildActivity(cls, intent).setup())
        return this
    }

    /** Lets the main looper (its clock too) and the program's threads run for that long. */
    fun settle(seconds: Int = 1): Host {
        val end = System.currentTimeMillis() + seconds * 1000L
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            startAsked()
            endFinished()
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end && stack.isNotEmpty())
        return this
    }

    /** Ends the finished activities; when the top one goes, the one below comes back, as Android does. */
    private fun endFinished() {
        val done = stack.filter { it.get().isFinishing }.ifEmpty { return }
        val topDone = stack.last() in done
        stack.removeAll(done)
        done.forEach { it.pause() }
        if (topDone) stack.lastOrNull()?.restart()?.resume()
        done.forEach { it.stop().destroy() }
    }

    private fun startAsked() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: return
            val target: ComponentName? = intent.component ?: intent.resolveActivity(app.packageManager)
            if (target?.packageName != app.packageName) {
                println("-- outside the program: $intent"); continue
            }
            val previous = stack.lastOrNull()?.pause()
            start(intent.setComponent(target))
            previous?.stop()
        }
    }

    /** The dialog on top of the current activity, if one shows: the last shown dialog fragment's first. */
    fun dialog(): Dialog? =
        ((activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.mapNotNull { (it as? DialogFragment)?.dialog }?.lastOrNull { it.isShowing })
            ?: ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun top(): View = dialog()?.window?.decorView ?: activity.window.decorView

    fun find(name: String): View {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        return top().findViewById(id) ?: throw IllegalStateException("no view $name on the screen")
    }

    /** Applies one step, then lets a second pass. */
    fun step(step: String): Host {
        when {
            step.startsWith("click:") -> find(step.substringAfter(':')).performClick()
            step.startsWith("type:") -> (find(step.substringAfter(':').substringBefore('=')) as EditText)
                .setText(step.substringAfter('='))
            step == "back" -> for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                val key = KeyEvent(action, KeyEvent.KEYCODE_BACK)
                dialog()?.dispatchKeyEvent(key) ?: activity.dispatchKeyEvent(key)
            }
            step.startsWith("wait:") -> return settle(step.substringAfter(':').toInt())
            else -> throw IllegalArgumentException("unknown step $step")
        }
        return settle(1)
    }

    /** The visible views with an id or a text, one a line, indented by depth. */
    fun screen(): String = StringBuilder().also { describe(top(), "  ", it) }.toString()

    /** The visible texts of the screen. */
    fun texts(): List<String> = Regex("\"([^\"]*)\"").findAll(screen()).map { it.groupValues[1] }.toList()

    fun screenshot(file: File) {
        val root = top()
        val bitmap = Bitmap.createBitmap(root.width.takeIf { it > 0 } ?: 1080, root.height.takeIf { it > 0 } ?: 1920,
            Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun describe(view: View, indent: String, out: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) runCatching { app.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }
        if (id != null || text != null) {
            out.append(indent).append(view.javaClass.simpleName).append(id?.let { " #$it" } ?: "")
                .append(text?.let { " \"$it\"" } ?: "").append(if ((view as? Checkable)?.isChecked == true) " (on)" else "")
                .append('\n')
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), "$indent ", out)
    }

    override fun close() {
        stack.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.shutdown()
    }
}
