package start

import android.app.Activity
import android.app.Dialog
import android.app.KeyguardManager
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.service.wallpaper.WallpaperService
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.welsatec.sweetfun.utils.wallpaper.VideoWallpaperService
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.config.FzPref
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import server.Store
import server.WallpaperServer
import java.io.Closeable
import java.io.File
import java.time.Duration
import java.time.ZoneOffset
import java.util.TimeZone

/**
 * The host's part of running the program under Robolectric, with the stand-in server: starts
 * activities as Android would (the ones the program asks for too), lets time pass, and applies the
 * steps a user takes (click:<id name>[#n: the n-th shown] (its nearest clickable view), tap:<shown text> (its nearest
 * clickable view, for list rows that share ids), type:<id name>=<text> (sms:<phone>: the code the server sent there),
 * back, away (to the launcher and back), recreate (the system recreates the screen, as on a configuration change),
 * wait:<seconds>, pick:<n photos in the album>, allow:overlay|wallpaper (a device setting; the chosen live wallpaper
 * shows), power:<battery level> (the locked phone on the charger), open:<activity class> (as the system starts it),
 * scroll:<id name>[#n] (a list to its end), clock:<HH:MM> (the local time, and the minute tick),
 * screen:off|on (the live wallpaper hidden and its surface gone, or back)).
 * Used by the start command (Start) and by the tests that go through the program.
 */
class Host : Closeable {
    val app = RuntimeEnvironment.getApplication()!!
    val server = WallpaperServer().apply { start() }
    private val zone = TimeZone.getDefault()
    private val stack = ArrayList<ActivityController<out Activity>>()

    init {
        // A new process: the program's objects open their preferences once (lazily), so in this JVM
        // they still hold the first run's; they get this run's, which its other readers open.
        heldPreferences().forEach {
            val name = ReflectionHelpers.getField<File>(it.value, "mFile").nameWithoutExtension
            ReflectionHelpers.setField(it, "_value", app.getSharedPreferences(name, Context.MODE_PRIVATE))
        }
        // The device's live wallpaper picker (outside the program), which the program asks for by its action.
        val picker = ComponentName("com.android.wallpaper.livepicker", "LiveWallpaperChange")
        shadowOf(app.packageManager).addActivityIfNotPresent(picker)
        val filter = IntentFilter(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).apply { addCategory(Intent.CATEGORY_DEFAULT) }
        shadowOf(app.packageManager).addIntentFilterForActivity(picker, filter)
    }

    private fun heldPreferences() = listOf("config.FzPref", "config.AppEnterConfig", "config.ReportPref",
        "config.PermissionPref", "http.RepoMaoKt").flatMap { holder ->
        Class.forName("com.welsatec.sweetfun.$holder").declaredFields.filter { it.type == Lazy::class.java }
            .map { it.isAccessible = true; it.get(null) as Lazy<*> }
    }.filter { it.isInitialized() && it.value is SharedPreferences }

    /** What the program asked of other apps (system settings, pickers ...), in order. */
    val outside = ArrayList<Intent>()

    val activity: Activity get() = stack.last().get()
    val finished: Boolean get() = stack.isEmpty()

    /** From the launcher through the consent, the splash, the guide and the home popup (if shown) to the home tab. */
    fun home(): Host = launch().settle(2).apply {
        for ((id, wait) in listOf("btn_agree" to 8, "tv_jump" to 2, "btn_close" to 2)) {
            if (runCatching { find(id) }.isSuccess) step("click:$id")
            settle(wait)
        }
    }

    /** An app installed on the device, as its package manager lists it (Alipay, for one). */
    fun install(packageName: String) =
        shadowOf(app.packageManager).installPackage(PackageInfo().also { it.packageName = packageName })

    /** A user who signed in by phone before this start: the program keeps their token. Their server record. */
    fun signIn(phone: String): Store.User {
        server.store.verCode(mapOf("mobile" to phone))
        val login = server.store.login(mapOf("loginType" to "1", "mobile" to phone, "verCode" to server.sentCode(phone)!!))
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

    /** Starts an activity of the program over the top one, as the system does for an intent that names it. */
    fun open(intent: Intent): Host {
        val previous = stack.lastOrNull()?.pause()
        start(intent)
        previous?.stop()
        return this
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
            stack.filter { it.get().isFinishing }.forEach { finished(it) }
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end && stack.isNotEmpty())
        return this
    }

    /** Settles until done() holds, for at most that long; tells whether it came to hold. */
    fun settleUntil(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < end) settle(0)
        return done()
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

    /** Closes a finished activity; the one below gets its result, if it asked for one, and comes back. */
    private fun finished(done: ActivityController<out Activity>) {
        val top = done == stack.last()
        stack.remove(done)
        done.pause()
        // as Android does: the one below starts again (and gets the result) before the finished one stops
        stack.lastOrNull()?.takeIf { top }?.let { caller ->
            val result = shadowOf(done.get())
            caller.restart()
            runCatching { shadowOf(caller.get()).receiveResult(done.intent, result.resultCode, result.resultIntent) }
            caller.resume()
        }
        done.stop().destroy()
    }

    private fun startAsked() {
        // Robolectric hands the started intents back last first; Android starts them in order
        for (intent in generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()) {
            val target: ComponentName? = intent.component ?: intent.resolveActivity(app.packageManager)
            if (target?.packageName != app.packageName) {
                println("-- outside the program: $intent"); outside.add(intent)
                // the user comes back from the system's screen at once, having changed nothing there
                runCatching { stack.lastOrNull()?.let { shadowOf(it.get()).receiveResult(intent, Activity.RESULT_CANCELED, null) } }
                continue
            }
            open(intent.setComponent(target))
        }
    }

    /** The user comes back from another app's screen to the top activity. */
    fun comeBack(): Host {
        stack.last().pause().resume()
        return settle(1)
    }

    /** The dialog on top of the current activity, if one shows: the last shown dialog fragment's first. */
    fun dialog(): Dialog? =
        ((activity as? FragmentActivity)?.supportFragmentManager?.let { fragments(it) }
            ?.mapNotNull { (it as? DialogFragment)?.dialog }?.lastOrNull { it.isShowing })
            ?: ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The added fragments, each followed by its own. */
    private fun fragments(fm: FragmentManager): List<Fragment> =
        fm.fragments.filter { it.isAdded }.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    fun top(): View = dialog()?.window?.decorView ?: activity.window.decorView

    /** The view of that id name (a shown one first), or with name#n the n-th (from 0) shown view of that id, as in a list. */
    fun find(name: String): View {
        val id = app.resources.getIdentifier(name.substringBefore('#'), "id", app.packageName)
        val n = name.substringAfter('#', "0").toInt()
        return shown(top()).filter { it.id == id }.elementAtOrNull(n) ?: top().findViewById<View>(id)?.takeIf { n == 0 } ?: throw IllegalStateException("no view $name on the screen of ${activity.javaClass.name}:\n${screen()}")
    }

    private fun shown(view: View): Sequence<View> = if (view.visibility != View.VISIBLE) emptySequence()
        else sequenceOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { shown(g.getChildAt(it)) } } ?: emptySequence())

    /**
     * Plays the user's choice in the album (the EasyPhotos stand-in on top, whose MediaStore is empty
     * here): n new pictures, returned as the album returns its selection.
     */
    fun pick(n: Int) {
        val dir = app.getExternalFilesDir("album")!!.apply { mkdirs() }
        val photos = ArrayList((1..n).map { i ->
            val file = File(dir, "photo${System.nanoTime()}_$i.png")
            val bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF2060A0.toInt() + i * 0x3000) }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            Photo(file.name, Uri.fromFile(file), file.path, file.lastModified(), 120, 160, file.length(), 0, "image/png")
        })
        activity.setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos))
        activity.finish()
    }

    /** The media players of the live wallpaper the system shows, in order. */
    val players = ArrayList<ShadowMediaPlayer>()

    /** The engine of the live wallpaper the system shows. */
    private var wallpaper: WallpaperService.Engine? = null

    /**
     * The user turns on a device setting: overlay (drawing over apps, so also starting screens from the background) or
     * wallpaper (the app's live wallpaper, which the system then shows: VideoWallpaperService created, its engine on a
     * surface, its receivers checked for Android 14's export flags).
     */
    fun allow(setting: String) {
        when (setting) {
            "overlay" -> ShadowSettings.setCanDrawOverlays(true)
            "wallpaper" -> {
                shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT")
                WallpaperManager.getInstance(app).setWallpaperComponent(ComponentName(app, VideoWallpaperService::class.java))
                // as a device's players: a call their state does not allow throws or reports an error
                ShadowMediaPlayer.setCreateListener { _, player ->
                    player.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
                    players.add(player)
                }
                ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
                val engine = Robolectric.setupService(VideoWallpaperService::class.java).onCreateEngine().also { wallpaper = it }
                System.setProperty("robolectric.validateReceiverExportFlags", "true")
                try {
                    engine.onCreate(engine.surfaceHolder)
                    engine.onSurfaceCreated(engine.surfaceHolder)
                } finally {
                    System.clearProperty("robolectric.validateReceiverExportFlags")
                }
            }
            else -> throw IllegalArgumentException("unknown setting $setting")
        }
    }

    /** The screen goes off (the live wallpaper hides, its surface goes) or on again (the surface comes back, shown). */
    fun turnScreen(on: Boolean) {
        val engine = wallpaper ?: return
        if (on) {
            engine.onSurfaceCreated(engine.surfaceHolder)
            engine.onVisibilityChanged(true)
        } else {
            engine.onVisibilityChanged(false)
            engine.onSurfaceDestroyed(engine.surfaceHolder)
        }
    }

    /** The device's local time becomes HH:MM (its time zone moves), and the system sends its minute tick. */
    fun clock(time: String) {
        val now = (System.currentTimeMillis() / 60_000 % (24 * 60)).toInt()
        val at = time.substringBefore(':').toInt() * 60 + time.substringAfter(':').toInt()
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((Math.floorMod(at - now + 720, 1440) - 720) * 60)))
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
    }

    /** The user swipes the list of that id name (name#n: the n-th shown) up to its end, and once more there (its refresh layout loads more). */
    fun scroll(name: String) {
        val list = find(name)
        val x = list.width / 2f
        for (swipe in 1..50) {
            val end = !list.canScrollVertically(1)
            val start = SystemClock.uptimeMillis()
            fun event(action: Int, i: Int) = MotionEvent.obtain(start, start + i * 10L, action, x, list.height * (0.9f - i * 0.08f), 0)
                .also { list.dispatchTouchEvent(it); it.recycle() }
            event(MotionEvent.ACTION_DOWN, 0)
            for (i in 1..10) event(MotionEvent.ACTION_MOVE, i)
            event(MotionEvent.ACTION_UP, 10)
            settle(0)
            if (end) break
        }
    }

    /** The locked phone is put on the charger at that battery level. */
    fun power(level: Int) {
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level))
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
    }

    /** The server's item of that id as the lists hand it to the detail screens. */
    fun item(id: String): SourceListResult = Gson().fromJson(
        Gson().toJson(server.store.byIds(mapOf("ids" to id), null)), SourceListBean::class.java).result!![0]

    /** The ids of the items that the lists of the screen's fragments of that class hold. */
    fun listed(fragment: Class<out Fragment>): List<String> {
        return fragments((activity as FragmentActivity).supportFragmentManager).filter { fragment.isInstance(it) }
            .flatMap { f -> f.view?.let { shown(it) }.orEmpty().mapNotNull { (it as? RecyclerView)?.adapter as? BaseQuickAdapter<*, *> }.toList() }
            .flatMap { it.data }.mapNotNull { (it as SourceListResult).id?.takeIf(String::isNotEmpty) }
    }

    /** The text of the last toast shown, or of the text view in its own view. */
    fun toast(): String? = ShadowToast.getLatestToast()?.let { toast ->
        ShadowToast.getTextOfLatestToast() ?: toast.view?.let(::shown)?.filterIsInstance<TextView>()?.firstOrNull()?.text?.toString()
    }

    /** The first visible text view showing exactly that text. */
    fun findText(text: String, view: View = top()): View = shown(view).firstOrNull { (it as? TextView)?.text?.toString() == text }
        ?: throw IllegalStateException("no text $text on the screen")

    /** Applies one step, then lets a second pass. */
    fun step(step: String): Host {
        when {
            step.startsWith("click:") -> generateSequence(find(step.substringAfter(':'))) { it.parent as? View }
                .firstOrNull { it.isClickable }?.performClick()
            step.startsWith("pick:") -> pick(step.substringAfter(':').toInt())
            step.startsWith("allow:") -> allow(step.substringAfter(':'))
            step.startsWith("power:") -> power(step.substringAfter(':').toInt())
            step.startsWith("open:") -> open(Intent().setClassName(app, step.substringAfter(':')))
            step.startsWith("scroll:") -> scroll(step.substringAfter(':'))
            step.startsWith("clock:") -> clock(step.substringAfter(':'))
            step.startsWith("screen:") -> turnScreen(step.substringAfter(':') == "on")
            step == "recreate" -> stack.last().recreate()
            step.startsWith("tap:") -> generateSequence(findText(step.substringAfter(':'))) { it.parent as? View }
                .first { it.isClickable }.performClick()
            step.startsWith("type:") -> (find(step.substringAfter(':').substringBefore('=')) as EditText)
                .setText(step.substringAfter('=').let { if (it.startsWith("sms:")) server.sentCode(it.substring(4)) else it })
            step == "away" -> {
                stack.last().pause().stop()
                settle(2)
                stack.last().restart().resume()
            }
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
    fun texts(): List<String> = shown(top()).mapNotNull { (it as? TextView)?.text?.takeIf { t -> t.isNotBlank() }?.toString() }.toList()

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
        TimeZone.setDefault(zone)
        heldPreferences().forEach { (it.value as SharedPreferences).edit().clear().commit() }
    }
}
