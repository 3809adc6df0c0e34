/*
 * Shows one permission row per requirement of a chosen feature, selected by the "serviceType"
 * extra, and marks each row open or not through updateStatusView. Tapping a row usually shows a
 * guide dialog first, and the dialog's dismissCallback opens the matching system settings screen
 * with a request code. Before leaving for settings, the code sets
 * FzApp.instance.enterSystemSettings to true, or enterWallpaperSetup for the wallpaper row. On
 * return, onActivityResult uses the request code to re-check the right permission and repaint its
 * row. onResume does the same for accessibility. finish reports RESULT_OK only when accessibility,
 * the stored background flag and the live wallpaper are all on.
 */
package com.welsatec.sweetfun.ui.permission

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
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.config.PermissionPref
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.main.face.FaceAlphaActivity
import com.welsatec.sweetfun.ui.main.face.QingService
import com.welsatec.sweetfun.utils.wallpaper.LiveWallpaperView
import databinding.ActivityPermissionBinding
import com.welsatec.sweetfun.ui.dialog.PermissionConfirmDialog
import app.ui.setDebouncedClickListener
import app.tracking.MobEventTracker
import app.tracking.DebouncedClickListener
import utils.PermissionChecker
import wallpaper.LiveWallpaperLauncher

class PermissionActivity : BaseActivity() {

    override val binding: ActivityPermissionBinding by lazy {
        ActivityPermissionBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * The service types are the values a caller can pass as "serviceType", and the two call-show
     * values share one layout. The request codes are how onActivityResult tells which settings
     * screen has returned.
     */
    companion object {
        // 服务类型
        const val WECHAT_SERVICE = 3
        const val QQ_SERVICE = 4
        const val GLOBAL_SERVICE = 13
        const val CHARGE_SERVICE = 2
        const val CALL_SHOW_SERVICE = 7
        const val CALL_SHOW_SERVICE_ALT = 10

        // 请求码
        const val REQUEST_ACCESSIBILITY_CODE = 106
        const val REQUEST_OVERLAY_CODE = 101
        const val REQUEST_BATTERY_CODE = 102
        const val REQUEST_LOCK_SCREEN_CODE = 103
        const val REQUEST_BACKGROUND_CODE = 104
        const val REQUEST_KEEP_ALIVE_CODE = 105
    }

    /**
     * This falls back to WECHAT_SERVICE when the caller passes no "serviceType" extra.
     */
    private var serviceType: Int = WECHAT_SERVICE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        serviceType = intent.getIntExtra("serviceType", WECHAT_SERVICE)

        // Every row is hidden first so the when below only has to switch on the rows a service
        // needs. A serviceType that matches no branch, e.g. 5, leaves all rows and the preview
        // button hidden and the tip text as it is in the layout.
        binding.rowAccessibility.visibility = View.GONE
        binding.rowFloating.visibility = View.GONE
        binding.rowKeepAlive.visibility = View.GONE
        binding.rowBattery.visibility = View.GONE
        binding.rowLockScreen.visibility = View.GONE
        binding.rowBackground.visibility = View.GONE
        binding.btnPreview.visibility = View.GONE

        when (serviceType) {
            // Only these three face services get the preview button, which matches the three
            // branches in setupPreview.
            WECHAT_SERVICE, QQ_SERVICE,GLOBAL_SERVICE -> {
                binding.rowAccessibility.visibility = View.VISIBLE
                binding.rowFloating.visibility = View.VISIBLE
                binding.rowBackground.visibility = View.VISIBLE
                binding.btnPreview.visibility = View.VISIBLE

                binding.tvTip.setText("为了保证微信皮肤的正常使用\n请开启以下权限")
            }
            // The charge animation needs no accessibility row and has no preview. It is the only
            // service that shows the keep-alive and lock-screen rows.
            CHARGE_SERVICE -> {
                binding.rowFloating.visibility = View.VISIBLE
                binding.rowBattery.visibility = View.VISIBLE
                binding.rowKeepAlive.visibility = View.VISIBLE
                binding.rowLockScreen.visibility = View.VISIBLE
                binding.rowBackground.visibility = View.VISIBLE
                binding.tvTip.setText("为了保证充电动画的正常使用\n请开启以下权限")
            }

            CALL_SHOW_SERVICE, CALL_SHOW_SERVICE_ALT -> {
                binding.rowAccessibility.visibility = View.VISIBLE
                binding.rowFloating.visibility = View.VISIBLE
                binding.rowBackground.visibility = View.VISIBLE
                binding.rowBattery.visibility = View.VISIBLE
                binding.tvTip.setText("为了保证来电秀的正常使用\n请开启以下权限")
            }

        }

        binding.btnClose.setOnClickListener { onCloseClicked(it) }
        binding.btnHelp.setOnClickListener { onHelpClicked(it) }

        // Each setup call paints its row's current status and then attaches a debounced click
        // listener. Hidden rows are set up too, so their listeners exist but cannot be tapped.
        setupAccessibility()
        setupFloatingWindow()
        setupBatteryOptimization()
        setupLockScreen()
        setupBackgroundShow()
        setupKeepAlive()
        setupPreview()
    }

    /**
     * The accessibility row is re-checked every time the screen comes back to the front, because
     * the user may have turned the service on in system settings while away.
     */
    override fun onResume() {
        super.onResume()
        updateStatusView(binding.tvOpenAccessibility,QingService.instance != null)
    }

    private fun setupAccessibility() {
        // Accessibility counts as enabled exactly when QingService.instance is non-null.
        updateStatusView(binding.tvOpenAccessibility,QingService.instance != null)
        binding.tvOpenAccessibility.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                val tipAccessibility = TipAccessibility()
                // The settings screen is opened from the dismiss callback, so it appears only
                // after the guide dialog closes.
                tipAccessibility.dismissCallback = {
                    val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    tipAccessibility.startActivityForResult(intent,REQUEST_ACCESSIBILITY_CODE)

                    FzApp.instance.enterSystemSettings = true
                }

                tipAccessibility.show(supportFragmentManager,"tip_accessibility")
            }
        })
    }

    override fun finish() {
        // A fresh check is done for the service instance and for the live wallpaper. The
        // background condition, however, is the PermissionPref value last written by
        // refreshBackgroundState. If any of the three is false, no result is set here. For
        // example, accessibility and background on but wallpaper not running gives no RESULT_OK.
        if (QingService.instance != null && PermissionPref.isBackgroundEnabled() && LiveWallpaperView.isRunning(this)) {
            setResult(RESULT_OK)
        }

        super.finish()
    }

    private fun setupFloatingWindow() {
        // Overlay permission only exists as a runtime setting from API 23. On earlier versions it
        // is treated as granted, and both the stored flag and the row are set to true.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            PermissionPref.setFloatingEnabled(Settings.canDrawOverlays(this))
            updateStatusView(binding.tvOpenFloating,Settings.canDrawOverlays(this))
        }else{
            updateStatusView(binding.tvOpenFloating,true)
            PermissionPref.setFloatingEnabled(true)
        }

        binding.tvOpenFloating.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                val tipFloat = TipFloat()
                tipFloat.dismissCallback = {
                    FzApp.instance.enterSystemSettings = true

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        // The settings screen is started from the dialog's host activity, so the
                        // result comes back to onActivityResult under REQUEST_OVERLAY_CODE. If the
                        // dialog has no activity at that moment, the safe call skips the launch.
                        tipFloat.activity?.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:${this@PermissionActivity.packageName}")),REQUEST_OVERLAY_CODE)
                    }
                }

                tipFloat.show(supportFragmentManager,"tip_float")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch re-checks only the permission its request code belongs to and returns.
        // Unknown codes fall through to the empty else.
        when (requestCode) {
            REQUEST_OVERLAY_CODE -> {
                Log.d(TAG,"REQUEST_OVERLAY_PERMISSION_CODE: ")
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    PermissionPref.setFloatingEnabled(Settings.canDrawOverlays(this))
                    updateStatusView(binding.tvOpenFloating,Settings.canDrawOverlays(this))
                }else{
                    PermissionPref.setFloatingEnabled(true)
                    updateStatusView(binding.tvOpenFloating,true)
                }

                return
            }

            REQUEST_BATTERY_CODE -> {
                updateStatusView(binding.tvIgnoreBattery,PermissionChecker.isBatteryIgnored(this))
                return
            }

            REQUEST_LOCK_SCREEN_CODE -> {
                // The lock-screen permission is not read back from the system here. Instead the
                // confirm dialog asks the user, and close or open stores false or true in
                // PermissionPref and repaints the row.
                val dialog = PermissionConfirmDialog.newInstance(0)
                dialog.close = {
                    PermissionPref.setLockEnabled(false)
                    updateStatusView(binding.tvOpenLockScreen,false)
                }
                dialog.open = {
                    PermissionPref.setLockEnabled(true)
                    updateStatusView(binding.tvOpenLockScreen,true)
                }
                dialog.show(supportFragmentManager, "PermissionConfirmDialog0")

                // The lock-screen and background rows both open the same permission page through
                // requestPermissionPage, so the background state is refreshed on this return as
                // well.
                refreshBackgroundState()
                return
            }

            REQUEST_BACKGROUND_CODE -> {
                val dialog = PermissionConfirmDialog.newInstance(1)
                // Both answers only trigger a fresh refreshBackgroundState. So the stored
                // background flag follows PermissionChecker, not what the user picked in the
                // dialog.
                dialog.close = {
                    refreshBackgroundState()
                }
                dialog.open = {
                    refreshBackgroundState()
                }
                dialog.show(supportFragmentManager, "PermissionConfirmDialog0")

                return
            }

            REQUEST_KEEP_ALIVE_CODE -> {
                val isRunning = LiveWallpaperView.isRunning(this)
                Log.d(TAG,"isLiveWallpaperRunning: "+isRunning)
                updateStatusView(binding.tvKeepAlive,isRunning)
                return
            }

            REQUEST_ACCESSIBILITY_CODE -> {
                updateStatusView(binding.tvOpenAccessibility,QingService.instance != null)
                return
            }

            else -> {}
        }
    }

    private fun setupBatteryOptimization() {
        // The row shows whether PermissionChecker reports the app as ignored by battery
        // optimization. The click hands off to PermissionChecker with REQUEST_BATTERY_CODE, and
        // the row is re-checked in onActivityResult.
        updateStatusView(binding.tvIgnoreBattery,PermissionChecker.isBatteryIgnored(this))
        binding.tvIgnoreBattery.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                PermissionChecker.requestBatteryIgnore(this@PermissionActivity, REQUEST_BATTERY_CODE)
            }
        })
    }

    private fun setupLockScreen() {
        // The lock row reflects only the stored flag, which is written solely by the confirm
        // dialog after returning from settings.
        updateStatusView(binding.tvOpenLockScreen,PermissionPref.isLockEnabled())
        binding.tvOpenLockScreen.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                // While the flag is false, a guide dialog with manual steps is shown first. Once
                // it is true, the tap goes straight to the permission page.
                if(!PermissionPref.isLockEnabled()){
                    val tipFloat = TipFloat.newInstance("锁屏显示","1、设置 > 更多设置 > 权限管理 > 甜心壁纸 > 权限设置\n2、开启【锁屏显示】")
                    tipFloat.dismissCallback = {
                        FzApp.instance.enterSystemSettings = true
                        PermissionChecker.requestPermissionPage(this@PermissionActivity, REQUEST_LOCK_SCREEN_CODE)
                    }

                    tipFloat.show(supportFragmentManager,"tip_float")
                }else{
                    FzApp.instance.enterSystemSettings = true
                    PermissionChecker.requestPermissionPage(this@PermissionActivity, REQUEST_LOCK_SCREEN_CODE)
                }
            }
        })
    }

    private fun setupBackgroundShow() {
        refreshBackgroundState()
        binding.tvOpenBackground.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                // This mirrors the lock-screen row, except the check is a live PermissionChecker
                // query rather than a stored flag.
                if(!PermissionChecker.isBackgroundAllowed(this@PermissionActivity)){
                    val tipFloat = TipFloat.newInstance("后台弹出界面","1、设置 > 更多设置 > 权限管理 > 甜心壁纸 > 权限设置\n2、开启【后台弹出界面】")
                    tipFloat.dismissCallback = {
                        FzApp.instance.enterSystemSettings = true
                        PermissionChecker.requestPermissionPage(this@PermissionActivity, REQUEST_BACKGROUND_CODE)
                    }

                    tipFloat.show(supportFragmentManager,"tip_float")
                }else{
                    FzApp.instance.enterSystemSettings = true
                    PermissionChecker.requestPermissionPage(this@PermissionActivity, REQUEST_BACKGROUND_CODE)
                }
            }
        })
    }

    /**
     * This is where this class writes the background flag to PermissionPref, and finish later
     * reads that flag.
     */
    private fun refreshBackgroundState(){
        val enabled = PermissionChecker.isBackgroundAllowed(this)

        Log.d(TAG,"isBackgroundAllowed: "+enabled)
        PermissionPref.setBackgroundEnabled(enabled)
        updateStatusView(binding.tvOpenBackground,enabled)
    }

    private fun setupKeepAlive() {
        val isRunning = LiveWallpaperView.isRunning(this)
        Log.d(TAG,"isLiveWallpaperRunning: "+isRunning)
        updateStatusView(binding.tvKeepAlive,isRunning)

        binding.tvKeepAlive.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                val isRunning = LiveWallpaperView.isRunning(this@PermissionActivity)
                Log.d(TAG,"isLiveWallpaperRunning: "+isRunning)
                // A tap while the wallpaper is already running does nothing. Otherwise
                // FzPref.isLiveWallpaperSet and FzApp.instance.enterWallpaperSetup are set before
                // the launch, and the running state is re-read under REQUEST_KEEP_ALIVE_CODE.
                if(!isRunning){
                    FzPref.isLiveWallpaperSet = true
                    FzApp.instance.enterWallpaperSetup = true
                    LiveWallpaperLauncher.launch(this@PermissionActivity,REQUEST_KEEP_ALIVE_CODE)
                }
            }
        })
    }

    private fun setupPreview() {
        binding.btnPreview.setDebouncedClickListener {
            // Each face service passes its QingService face name as "source" and a type string to
            // FaceAlphaActivity. The other service types have no branch, but the button is hidden
            // for them anyway.
            when (serviceType) {
                WECHAT_SERVICE -> {
                    startActivity(
                        Intent(this, FaceAlphaActivity::class.java)
                            .putExtra("source", QingService.wechatFaceName)
                            .putExtra("type", "wechat")
                    )
                }
                QQ_SERVICE -> {
                    startActivity(
                        Intent(this, FaceAlphaActivity::class.java)
                            .putExtra("source", QingService.qqFaceName)
                            .putExtra("type", "qq")
                    )
                }
                GLOBAL_SERVICE -> {
                    startActivity(
                        Intent(this, FaceAlphaActivity::class.java)
                            .putExtra("source", QingService.defaultFaceName)
                            .putExtra("type", "global")
                    )
                }
            }
        }
    }

    // --- UI交互方法 ---

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onHelpClicked(view: View) {
        // The tap is tracked first and then handled as a back press rather than by calling finish
        // directly.
        MobEventTracker.trackUseFunc(this)
        onBackPressed()
    }

    /**
     * Every row's status text goes through this method. Active rows get "已开启" in teal, and
     * inactive rows get "去开启" in red.
     */
    private fun updateStatusView(textView: TextView, isActive: Boolean) {
        if (isActive) {
            textView.text = "已开启"
            textView.setTextColor(Color.parseColor("#51E1D0")) // Teal color
        } else {
            textView.text = "去开启"
            textView.setTextColor(Color.parseColor("#FF5D5D")) // Red color
        }
    }
}
