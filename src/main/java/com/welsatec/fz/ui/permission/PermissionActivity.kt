/*
 * Shows a per-feature checklist of system permissions and keeps each row's status label in step
 * with what the device reports. The launching intent's serviceType picks which rows are visible.
 * Each row's click handler sends the user to a system screen under its own request code, often
 * through a tip dialog whose dismiss callback does the launch. onActivityResult and onResume
 * re-read the state and repaint the row through applyGrantStatus. PermissionPref keeps the
 * floating, background and lock-screen flags, and finish reads the floating flag when deciding
 * whether to report RESULT_OK.
 */
package com.welsatec.fz.ui.permission

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.dialog.LockScreenDialog
import app.tracking.DebouncedClickListener
import app.tracking.EventTracker
import tracking.PermissionHelper
import ui.setDebouncedClickListener
import app.ui.binding.PermissionBinding
import com.welsatec.fz.FzApp
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.config.PermissionPref
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.main.f_face.FaceAlphaActivity
import com.welsatec.fz.ui.main.f_face.QingService
import com.welsatec.fz.utils.wallpaper.LiveWallpaperView
import wallpaper.WallpaperLauncher

class PermissionActivity : BaseActivity()    {

    override val binding: PermissionBinding by lazy {
        PermissionBinding.inflate(LayoutInflater.from(this))
    }
    /**
     * Defaults to 3, which is SERVICE_WECHAT, when the intent carries no serviceType extra;
     * setupPreviewButton reads it again at click time.
     */
    private var serviceType: Int = 3

    /**
     * Service type values arrive from the caller's intent; the request codes are all distinct so
     * onActivityResult can tell which system screen the user is returning from.
     */
    companion object {
        const val SERVICE_CHARGING: Int = 2
        const val SERVICE_WECHAT: Int = 3
        const val SERVICE_QQ: Int = 4
        const val SERVICE_CALL_SHOW: Int = 7
        const val SERVICE_INCOMING_CALL: Int = 10
        const val SERVICE_GLOBAL: Int = 13
        const val REQUEST_OVERLAY = 101
        const val REQUEST_BATTERY = 102
        const val REQUEST_LOCK_SCREEN = 103
        const val REQUEST_BACKGROUND = 104
        const val REQUEST_LIVE_WALLPAPER = 105
        const val REQUEST_ACCESSIBILITY = 106
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        serviceType = intent.getIntExtra("serviceType", 3)

        // Every row starts hidden so each branch below only lists the rows it shows; a serviceType
        // outside these cases leaves the whole list hidden and the tip text unchanged.
        binding.accessibilityLayout.visibility = View.GONE
        binding.floatLayout.visibility = View.GONE
        binding.powerLayout.visibility = View.GONE
        binding.lockLayout.visibility = View.GONE
        binding.backgroundLayout.visibility = View.GONE
        binding.aliveLayout.visibility = View.GONE
        binding.btnPreview.visibility = View.GONE

        // For example, serviceType 2 shows the floating, battery, keep-alive, background and lock
        // rows, but no accessibility row and no preview button.
        when (serviceType) {
            SERVICE_WECHAT, SERVICE_QQ, SERVICE_GLOBAL -> {
                binding.accessibilityLayout.visibility = View.VISIBLE
                binding.floatLayout.visibility = View.VISIBLE
                binding.aliveLayout.visibility = View.VISIBLE
                binding.btnPreview.visibility = View.VISIBLE
                binding.tipText.text = "为了保证微信皮肤的正常使用\n请开启以下权限"
            }
            SERVICE_CHARGING -> {
                binding.floatLayout.visibility = View.VISIBLE
                binding.powerLayout.visibility = View.VISIBLE
                binding.aliveLayout.visibility = View.VISIBLE
                binding.backgroundLayout.visibility = View.VISIBLE
                binding.lockLayout.visibility = View.VISIBLE
                binding.tipText.text = "为了保证充电动画的正常使用\n请开启以下权限"
            }
            SERVICE_CALL_SHOW, SERVICE_INCOMING_CALL -> {
                binding.accessibilityLayout.visibility = View.VISIBLE
                binding.floatLayout.visibility = View.VISIBLE
                binding.aliveLayout.visibility = View.VISIBLE
                binding.lockLayout.visibility = View.VISIBLE
                binding.tipText.text = "为了保证来电秀的正常使用\n请开启以下权限"
            }
        }

        binding.backImage.setOnClickListener { closeActivity(it) }
        binding.okButton.setOnClickListener { openSettingsAndBack(it) }
        // Each setup call paints the current status before wiring its click handler, so labels are
        // correct on first draw, even for rows that stay hidden.
        setupAccessibilityItem()
        setupFloatingItem()
        setupBatteryItem()
        setupLockScreenItem()
        setupBackgroundItem()
        setupKeepAliveItem()
        setupPreviewButton()
    }
    override fun onResume() {
        super.onResume()
        // A non-null QingService instance is taken as the accessibility row being granted;
        // checking again on every resume updates the row whenever the user comes back from
        // settings, however they return.
        applyGrantStatus(binding.tvOpenAccessibility, QingService.getInstance() != null)
    }
    private fun setupAccessibilityItem() {
        applyGrantStatus(binding.tvOpenAccessibility, QingService.getInstance() != null)
        binding.tvOpenAccessibility.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                // The tip's dismiss callback does the launch, so settings open only after the user
                // taps the tip's button, and the request is started from the tip fragment rather
                // than from this activity.
                val tipAccessibility = TipAccessibility()
                tipAccessibility.dismissCallback = {
                    val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    tipAccessibility.startActivityForResult(intent, REQUEST_ACCESSIBILITY)
                    FzApp.getInstance().setEnterSystemSettings(true)
                }
                tipAccessibility.show(supportFragmentManager, "tip_accessibility")
            }
        })
    }
    private fun setupPreviewButton() {
        binding.btnPreview.setDebouncedClickListener {
            // Only the three types that show the button are handled; each passes its own
            // QingService source and a matching type string to FaceAlphaActivity.
            when (serviceType) {
                SERVICE_WECHAT -> startActivity(Intent(this@PermissionActivity, FaceAlphaActivity::class.java)
                    .putExtra("source", QingService.getSourceWechat())
                    .putExtra("type", "wechat"))
                SERVICE_QQ -> startActivity(Intent(this@PermissionActivity, FaceAlphaActivity::class.java)
                    .putExtra("source", QingService.getSourceQq())
                    .putExtra("type", "qq"))
                SERVICE_GLOBAL -> startActivity(Intent(this@PermissionActivity, FaceAlphaActivity::class.java)
                    .putExtra("source", QingService.getSourceGlobal())
                    .putExtra("type", "global"))
            }
        }
    }
    private fun setupBackgroundItem() {
        refreshBackgroundState()
        binding.tvOpenBackground.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                // When the permission is missing, a tip with the settings path is shown first and
                // the request is made once it is dismissed; when it is already allowed, the
                // request is made at once, so the user can still reach the same screen.
                if (!PermissionHelper.isBackgroundAllowed(this@PermissionActivity)) {
                    TipFloat.create(
                        "后台弹出界面",
                        "1、设置 > 更多设置 > 权限管理 > 甜心壁纸 > 权限设置\n2、开启【后台弹出界面】"
                    ).also {
                        it.dismissCallback = {
                            FzApp.getInstance().setEnterSystemSettings(true)
                            PermissionHelper.requestGrant(this@PermissionActivity, REQUEST_BACKGROUND)
                        }
                    }.show(supportFragmentManager, "tip_float")
                } else {
                    FzApp.getInstance().setEnterSystemSettings(true)
                    PermissionHelper.requestGrant(this@PermissionActivity, REQUEST_BACKGROUND)
                }
            }
        })
    }
    private fun setupFloatingItem() {
        // Below Android M the overlay permission comes with the install, so the row is marked
        // granted without asking; the value is also stored in PermissionPref because finish reads
        // it from there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionPref.setFloatingStatus(Settings.canDrawOverlays(this))
            applyGrantStatus(binding.tvOpenFloating, Settings.canDrawOverlays(this))
        } else {
            applyGrantStatus(binding.tvOpenFloating, true)
            PermissionPref.setFloatingStatus(true)
        }
        binding.tvOpenFloating.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                TipFloat().also {
                    // it.activity is null once the tip has been detached, and then nothing is
                    // launched; below M the callback only sets the app flag.
                    it.dismissCallback = {
                        FzApp.getInstance().setEnterSystemSettings(true)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            it.activity?.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName)), REQUEST_OVERLAY)
                    }
                }.show(supportFragmentManager, "tip_float")
            }
        })
    }
    private fun setupBatteryItem() {
        applyGrantStatus(binding.tvIgnoreBattery, PermissionHelper.isIgnoreBatteryAllowed(this))
        binding.tvIgnoreBattery.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                // The result comes back as REQUEST_BATTERY, where the row is re-read from
                // PermissionHelper.
                PermissionHelper.requestIgnoreBattery(this@PermissionActivity, REQUEST_BATTERY)
            }
        })
    }
    /**
     * Re-reads the background permission, logs it, stores it in PermissionPref and repaints its
     * row; it runs at setup and after each return from the background or lock-screen screens.
     */
    private fun refreshBackgroundState() {
        val granted = PermissionHelper.isBackgroundAllowed(this)
        Log.d(TAG, "isBackgroundAllowed: $granted")
        PermissionPref.setBackgroundStatus(granted)
        applyGrantStatus(binding.tvOpenBackground, granted)
    }
    private fun setupKeepAliveItem() {
        // The keep-alive row counts as granted while the live wallpaper is running.
        val isRunning = LiveWallpaperView.isRunning(this)
        Log.d(TAG, "isLiveWallpaperRunning: $isRunning")
        applyGrantStatus(binding.tvKeepAlive, isRunning)
        binding.tvKeepAlive.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                val running = LiveWallpaperView.isRunning(this@PermissionActivity)
                Log.d(TAG, "isLiveWallpaperRunning: $running")
                // If the wallpaper already runs, the click does nothing; otherwise the preference
                // and app flag are set before the wallpaper launcher starts under
                // REQUEST_LIVE_WALLPAPER.
                if (!running) {
                    FzPref.setSetLiveWallpaper(true)
                    FzApp.getInstance().setEnterWallpaperSetup(true)
                    WallpaperLauncher.launch(this@PermissionActivity, REQUEST_LIVE_WALLPAPER)
                }
            }
        })
    }
    private fun setupLockScreenItem() {
        // The lock-screen state is not queried from the system here; it is whatever PermissionPref
        // last recorded, which the dialog shown after REQUEST_LOCK_SCREEN sets.
        applyGrantStatus(binding.tvOpenLockScreen, PermissionPref.isLockStatus())
        binding.tvOpenLockScreen.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                if (!PermissionPref.isLockStatus()) {
                    TipFloat.create("锁屏显示", "1、设置 > 更多设置 > 权限管理 > 甜心壁纸 > 权限设置\n2、开启【锁屏显示】")
                        .also {
                            it.dismissCallback = {
                                FzApp.getInstance().setEnterSystemSettings(true)
                                PermissionHelper.requestGrant(this@PermissionActivity, REQUEST_LOCK_SCREEN)
                            }
                        }.show(supportFragmentManager, "tip_float")
                } else {
                    FzApp.getInstance().setEnterSystemSettings(true)
                    PermissionHelper.requestGrant(this@PermissionActivity, REQUEST_LOCK_SCREEN)
                }
            }
        })
    }
    private fun closeActivity(view: View) { finish() }

    /**
     * Records the tracking event, then leaves through the back path, which ends in finish and its
     * result check.
     */
    private fun openSettingsAndBack(view: View) {
        EventTracker.trackUseFunc(this)
        onBackPressed()
    }
    /**
     * Granted rows get the enabled label in one colour, the rest get the go-enable label in
     * another, so every row shows one of exactly two states.
     */
    private fun applyGrantStatus(view: TextView, isGrant: Boolean) {
        if(isGrant) {
            view.text = "已开启"
            view.setTextColor(Color.parseColor("#51E1D0"))
        } else {
            view.text = "去开启"
            view.setTextColor(Color.parseColor("#FF5D5D"))
        }
    }
    override fun finish() {
        // RESULT_OK is set only when the accessibility instance exists, the stored floating flag
        // is true and the live wallpaper is running; battery, lock and background do not count. In
        // every other case this method sets no result.
        if (QingService.getInstance() != null && PermissionPref.isFloatingStatus() &&
            LiveWallpaperView.isRunning(this@PermissionActivity))
            setResult(RESULT_OK)
        super.finish()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Repeats the setup logic so both the stored flag and the row follow the overlay check
            // after the user returns.
            REQUEST_OVERLAY -> {
        Log.d(TAG, "REQUEST_OVERLAY_PERMISSION_CODE: ")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionPref.setFloatingStatus(Settings.canDrawOverlays(this))
                    applyGrantStatus(binding.tvOpenFloating, Settings.canDrawOverlays(this))
                } else {
                    PermissionPref.setFloatingStatus(true)
                    applyGrantStatus(binding.tvOpenFloating, true)
                }
            }
            REQUEST_BATTERY -> applyGrantStatus(binding.tvIgnoreBattery, PermissionHelper.isIgnoreBatteryAllowed(this))
            REQUEST_LOCK_SCREEN -> {
                // The lock-screen state is taken from the user's answer in LockScreenDialog:
                // confirm records it as off and cancel records it as on, and the row repaints to
                // match.
                LockScreenDialog.create(0).also {
                    it.setConfirmAction {
                        PermissionPref.setLockStatus(false)
                        applyGrantStatus(binding.tvOpenLockScreen, false)
                    }
                    it.setCancelAction {
                        PermissionPref.setLockStatus(true)
                        applyGrantStatus(binding.tvOpenLockScreen, true)
                    }
                }.show(supportFragmentManager, "PermissionConfirmDialog0")
                // Runs straight away rather than after the dialog answer, so the background row is
                // refreshed from the system check while the dialog is still open.
                refreshBackgroundState()
            }
            REQUEST_BACKGROUND -> {
                LockScreenDialog.create(1).also {
                    // Both buttons only re-read the background state, so the row follows the
                    // system check once the dialog closes, whichever button is pressed.
                    it.setConfirmAction { refreshBackgroundState() }
                    it.setCancelAction { refreshBackgroundState() }
                }.show(supportFragmentManager, "PermissionConfirmDialog0")
            }
            REQUEST_LIVE_WALLPAPER -> {
                val running = LiveWallpaperView.isRunning(this)
                Log.d(TAG, "isLiveWallpaperRunning: $running")
                applyGrantStatus(binding.tvKeepAlive, running)
            }
            REQUEST_ACCESSIBILITY -> {
                // Same check as onResume, applied when this request code does reach the activity.
                applyGrantStatus(binding.tvOpenAccessibility, QingService.getInstance() != null)
            }
        }
    }
}
