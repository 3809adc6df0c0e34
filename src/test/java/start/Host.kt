package start

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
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
 * steps a user takes (click:<id name>, tap:<shown text> (its nearest clickable view, for list rows that
 * share ids), type:<id name>=<text>, back, wait:<seconds>).
 * Used by the start command (Start) and by the tests that go through the program.
 */
class Host : Closeable {
    val app = RuntimeEnvironment.getApplication()!!
    val server = WallpaperServer().apply { start() }
    private val stack = ArrayList<ActivityController<out Activity>>()

    /** What the program asked of other apps (system settings, pickers ...), in order. */
    val outside = ArrayList<Intent>()

    val activity: Activity get() = stack.last().get()
    val finished: Boolean get() = stack.isEmpty()

    /** From the launcher through the consent, the splash, the guide and the home popup (if shown) to the home tab. */
    fun home(): Host = launch().settle(2).step("click:btn_agree").settle(8).apply {
        for (id in listOf("tv_jump", "btn_close")) if (runCatching { find(id) }.isSuccess) step("click:$id").settle(2)
    }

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
            answerPermissions()
            closeFinished()
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end && stack.isNotEmpty())
        return this
    }

    /** Finished activities close; the one below comes back to the front, as Android does. */
    private fun closeFinished() {
        val top = stack.lastOrNull()
        val done = stack.filter { it.get().isFinishing }.onEach { it.pause() }
        stack.removeAll(done)
        if (top in done) stack.lastOrNull()?.restart()?.resume()
        done.forEach { it.stop().destroy() }
    }

    private var answered: Any? = null

    /** The user allows what the program asks for in the system's permission prompt. */
    private fun answerPermissions() {
        val activity = stack.lastOrNull()?.get() ?: return
        val asked = shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered } ?: return
        answered = asked
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
    }

    private fun startAsked() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: return
            val target: ComponentName? = intent.component ?: intent.resolveActivity(app.packageManager)
            if (target?.packageName != app.packageName) {
                println("-- outside the program: $intent"); outside.add(intent); continue
            }
            val previous = stack.lastOrNull()?.pause()
            start(intent.setComponent(target))
            previous?.stop()
        }
    }

    /** The user comes back from another app's screen to the top activity. */
    fun comeBack(): Host {
        stack.last().pause().resume()
        return settle(1)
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

    /** The first visible text view showing exactly that text. */
    fun findText(text: String, view: View = top()): View = findTextOrNull(text, view)
        ?: throw IllegalStateException("no text $text on the screen")

    private fun findTextOrNull(text: String, view: View): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findTextOrNull(text, view.getChildAt(it)) }
        else -> null
    }

    /** Applies one step, then lets a second pass. */
    fun step(step: String): Host {
        when {
            step.startsWith("click:") -> find(step.substringAfter(':')).performClick()
            step.startsWith("tap:") -> generateSequence(findText(step.substringAfter(':'))) { it.parent as? View }
                .first { it.isClickable }.performClick()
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
                .append(text?.let { " \"$it\"" } ?: "").append('\n')
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), "$indent ", out)
    }

    override fun close() {
        stack.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.shutdown()
        forgetPreferences()
    }

    /**
     * The program's preference objects keep, in static fields, the SharedPreferences of the first
     * test of this JVM: empty them, so that the next test starts as a fresh install.
     */
    private fun forgetPreferences() {
        for (name in listOf("FzPref", "AppEnterConfig", "PermissionPref", "ReportPref")
            .map { "com.welsatec.sweetfun.config.$it" } + "com.welsatec.sweetfun.http.RepoMaoKt") {
            for (field in Class.forName(name).declaredFields.filter { Lazy::class.java.isAssignableFrom(it.type) }) {
                val held = field.apply { isAccessible = true }.get(null) as Lazy<*>
                if (held.isInitialized()) (held.value as? SharedPreferences)?.edit()?.clear()?.commit()
            }
        }
    }
}
