package start

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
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
import androidx.fragment.app.FragmentManager
import com.welsatec.sweetfun.config.FzPref
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import server.Store
import server.WallpaperServer
import java.io.Closeable
import java.io.File
import java.time.Duration

/**
 * The host's part of running the program under Robolectric, with the stand-in server: starts
 * activities as Android would (the ones the program asks for too), lets time pass, and applies the
 * steps a user takes (click:<id name>, tap:<shown text> (its nearest clickable view, for list rows that
 * share ids), type:<id name>=<text>, code:<id name>=<phone> (types the login code the server logged for
 * that phone), back, wait:<seconds>).
 * Used by the start command (Start) and by the tests that go through the program.
 */
class Host : Closeable {
    val app = RuntimeEnvironment.getApplication()!!
    val server = WallpaperServer().apply { start() }
    private val stack = ArrayList<ActivityController<out Activity>>()

    init {
        // A new process: the program's objects open their preferences once (lazily), so in this JVM
        // they still hold the first run's; they get this run's, which its other readers open.
        heldPreferences().forEach {
            val name = ReflectionHelpers.getField<File>(it.value, "mFile").nameWithoutExtension
            ReflectionHelpers.setField(it, "_value", app.getSharedPreferences(name, Context.MODE_PRIVATE))
        }
    }

    private fun heldPreferences() = listOf("config.FzPref", "config.AppEnterConfig", "config.ReportPref",
        "config.PermissionPref", "http.RepoMaoKt").flatMap { holder ->
        Class.forName("com.welsatec.sweetfun.$holder").declaredFields.filter { it.type == Lazy::class.java }
            .map { it.isAccessible = true; it.get(null) as Lazy<*> }
    }.filter { it.isInitialized() && it.value is SharedPreferences }

    val activity: Activity get() = stack.last().get()
    val finished: Boolean get() = stack.isEmpty()

    /** An app installed on the device, as its package manager lists it (Alipay, for one). */
    fun install(packageName: String) =
        shadowOf(app.packageManager).installPackage(PackageInfo().also { it.packageName = packageName })

    /** A user who signed in by phone before this start: the program keeps their token. Their server record. */
    fun signIn(phone: String): Store.User {
        server.store.verCode(mapOf("mobile" to phone))
        val login = server.store.login(mapOf("loginType" to "1", "mobile" to phone, "verCode" to server.store.codes.getValue(phone)))
        FzPref.token = login.getValue("result") as String
        return server.store.user(FzPref.token)!!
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
            stack.filter { it.get().isFinishing }.forEach { finished(it) }
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end && stack.isNotEmpty())
        return this
    }

    /**
     * Closes a finished activity; the one below gets its result, if it asked for one, and comes back
     * before the finished one stops, as on a device.
     */
    private fun finished(done: ActivityController<out Activity>) {
        val caller = stack.getOrNull(stack.size - 2)?.takeIf { done == stack.last() }
        done.pause()
        if (caller != null) {
            val result = shadowOf(done.get())
            runCatching { shadowOf(caller.get()).receiveResult(done.intent, result.resultCode, result.resultIntent) }
            caller.restart().resume()
        }
        done.stop().destroy()
        stack.remove(done)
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
        ((activity as? FragmentActivity)?.supportFragmentManager?.let { dialogs(it) }?.lastOrNull { it.isShowing })
            ?: ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The dialogs of the dialog fragments, each followed by those its own fragments show. */
    private fun dialogs(fragments: FragmentManager): List<Dialog> = fragments.fragments.filter { it.isAdded }
        .flatMap { listOfNotNull((it as? DialogFragment)?.dialog) + dialogs(it.childFragmentManager) }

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
            step.startsWith("code:") -> (find(step.substringAfter(':').substringBefore('=')) as EditText)
                .setText(server.store.codes[step.substringAfter('=')])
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
        heldPreferences().forEach { (it.value as SharedPreferences).edit().clear().commit() }
    }
}
