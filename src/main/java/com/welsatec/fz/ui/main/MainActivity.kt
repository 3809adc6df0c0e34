/*
 * Runs the app's main screen: a horizontal strip of tabs switches fragments inside one shared
 * container, and startup work loads remote configs and shows dialogs and ads. Each of these is
 * gated by switches and daily counters. A tab click goes from TabAdapter to onTabClicked and then
 * to switchTab, which hides every known fragment and then shows or adds the fragment tagged with
 * that tab string. Intents from notifications, pushes and launcher shortcuts are routed in
 * onCreate, onNewIntent and on the first window focus. When the guide dialog is shown, init only
 * runs after that dialog closes, so the tabs and the startup tasks wait for it.
 */
package com.welsatec.fz.ui.main

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.welsatec.fz.DiscountDialog
import com.welsatec.fz.FzApp
import com.welsatec.fz.MemberDiscountDialog
import com.welsatec.fz.R
import com.welsatec.fz.ad.raw.InteractionAdRaw
import com.welsatec.fz.adui.ForceVideo
import com.welsatec.fz.adui.SplashRawDialog
import com.welsatec.fz.config.AggAgentManager
import com.welsatec.fz.config.AppEnterConfig
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.CommonRepo
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.HomePop
import com.welsatec.fz.http.bean.PayEvent
import com.welsatec.fz.http.bean.RefreshCurrent
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.http.repo_download
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.dialog.HomePopDialog
import com.welsatec.fz.ui.dialog.UpgradeDialog
import com.welsatec.fz.ui.main.f_face.FaceListActivity
import com.welsatec.fz.ui.main.f_face.TabMainFaceFragment
import com.welsatec.fz.ui.main.f_gl.TabMainGLFragment
import com.welsatec.fz.ui.main.f_paper.DynamicDetailActivity
import com.welsatec.fz.ui.main.f_paper.PicDetailActivity
import com.welsatec.fz.ui.main.f_paper.TabMainBzFragment
import com.welsatec.fz.ui.main.f_template.TabMainTempleFragment
import com.welsatec.fz.utils.ApkDownloader
import com.welsatec.fz.utils.isVip
import com.umeng.analytics.MobclickAgent
import app.ui.binding.MainBinding
import dialogs.DontGoDialog
import dialogs.WPGuideDialog
import java.io.File
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import settings.AdSwitch
import app.tracking.ApkInstallHelper
import app.tracking.AppContextHolder
import app.tracking.DateUtil
import app.tracking.EventTracker
import app.tracking.NotificationHelper
import app.push.WsManager
import java.util.Locale

class MainActivity : BaseActivity() {

    /**
     * Lays out each tab string as an equal-width cell and colors the selected one. onTabClicked
     * keeps selectedPosition in sync and rebinds both the old and the new row.
     */
    inner class TabAdapter(layoutId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutId, null) {
        var selectedPosition: Int = 0
        var doubleTapListener: (() -> Unit)? = null
        /**
         * Computed once, when the first view holder is created, from the full screen width rather
         * than the RecyclerView's own width. For example, five tabs on a 1080 px screen give 216
         * px per cell. Because the value is lazy, later changes to the list keep the old width.
         */
        private val itemWidth: Int by lazy {
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            screenWidth / itemCount
        }

        /**
         * Overrides the inflated width so that the cells together span the screen.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val holder = super.onCreateViewHolder(parent, viewType)
            val layoutParams = holder.itemView.layoutParams
            layoutParams.width = itemWidth
            holder.itemView.layoutParams = layoutParams
            return holder
        }

        override fun convert(holder: BaseViewHolder, item: String) {
            val ivTab: ImageView = holder.getView(R.id.ic_tab)
            val tvTab: TextView = holder.getView(R.id.tv_tab)

            // Only the home tab gets a gesture detector, so a double tap there fires
            // doubleTapListener. Every tab, including home, is still selected through the
            // adapter's item click listener.
            when (item) {
                TAB_BZ_MAIN -> {
                    ivTab.setImageResource(R.drawable.ic_tab_bz)
                    tvTab.text = "首页"
                    // A new detector and touch listener are created on each bind, replacing the
                    // ones left on a recycled view.
                    val gestureDetector = GestureDetector(this@MainActivity, TabGestureListener())
                    gestureDetector.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                        override fun onDoubleTap(e: MotionEvent?): Boolean {
                            doubleTapListener?.invoke()
                            return true
                        }
                        override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
                            return false
                        }
                        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                            return false
                        }
                    })
                    // When this returns false, the view handles the touch itself, so ordinary
                    // clicks still reach the item click listener. The down that completes a double
                    // tap returns true and is consumed.
                    holder.itemView.setOnTouchListener { _, event ->
                        gestureDetector.onTouchEvent(event)
                    }

                }
                TAB_GL_MAIN -> {
                    ivTab.setImageResource(R.drawable.ic_tab_gl)
                    tvTab.text = "3D壁纸"
                }
                TAB_FACE_MAIN -> {
                    ivTab.setImageResource(R.drawable.ic_tab_face)
                    tvTab.text = "透明皮肤"
                }
                TAB_TEMPLE_MAIN -> {
                    ivTab.setImageResource(R.drawable.ic_tab_temple)
                    tvTab.text = "朋友圈模板"
                }
                TAB_MEMBER_MAIN -> {
                    ivTab.setImageResource(R.drawable.ic_tab_member)
                    tvTab.text = "我的"
                }
            }

            // Selection is compared with adapterPosition, so rebinding after notifyItemChanged
            // flips both the icon's selected state and the text color.
            ivTab.isSelected = selectedPosition == holder.adapterPosition
            val tabTextColor = if (selectedPosition == holder.adapterPosition)  "#FF7A00" else "#000000"
            tvTab.setTextColor(Color.parseColor(tabTextColor))
        }

        /**
         * A no-op listener that the GestureDetector constructor requires. Its false returns leave
         * single touches to the view.
         */
        inner class TabGestureListener : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent?): Boolean {
                return false
            }
            override fun onShowPress(e: MotionEvent?) {

            }
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                return false
            }
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                return false
            }
            override fun onLongPress(e: MotionEvent?) {}
            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                return false
            }
        }
    }

    /**
     * The tab identifiers also serve as fragment tags in the FragmentManager, so a fragment
     * restored by the system can be found again under the same string.
     */
    private companion object {
        private const val TAB_BZ_MAIN = "tab_bz_main"
        private const val TAB_GL_MAIN = "tab_gl_main"
        private const val TAB_FACE_MAIN = "tab_face_main"
        private const val TAB_TEMPLE_MAIN = "tab_temple_main"
        private const val TAB_MEMBER_MAIN = "tab_member_main"
    }

    /**
     * Cached tab fragments. Each stays null until its tab is first shown, and switchTab refills it
     * by tag after the activity is recreated.
     */
    private var bzFragment: TabMainBzFragment? = null
    private var glFragment: TabMainGLFragment? = null
    private var faceFragment: TabMainFaceFragment? = null
    private var templeFragment: TabMainTempleFragment? = null
    private var memberFragment: TabMainMemberFragment? = null
    /**
     * Set by the download listener, so a second download is not started while one is running.
     */
    private var downloading: Boolean = false
    /**
     * Assigned only when a download succeeds. onActivityResult reads it to run the install again.
     */
    private lateinit var downloadFile: File
    /**
     * Every branch of switchTab and selectFirstTab clears this flag. While it is true, onKeyDown
     * passes back presses straight to the superclass.
     */
    private var backKeyLocked: Boolean = false
    private val yearMonthDay = DateUtil.getYearMonthDay()
    /**
     * Held as a Lazy, so the layout is inflated on the first access to binding.
     */
    private val bindingLazy = lazy { MainBinding.inflate(LayoutInflater.from(this)) }
    /**
     * Ensures that shortcut handling in onWindowFocusChanged runs once per activity instance.
     */
    private var firstWindowFocus: Boolean = true
    override val binding: MainBinding by bindingLazy
    /**
     * The same code is passed to the install call and checked in onActivityResult to recognize
     * that result.
     */
    private val installRequestCode = 456
    /**
     * How many more times the exit dialog may show in this activity instance. With a start of one,
     * the next qualifying back press after the dialog finishes the activity directly.
     */
    private var dontGoCount = 1
    private val novelShortcutType = "shortcut_novel"
    private val wallpaperShortcutType = "shortcut_wallpaper"
    /**
     * Measured once after the first layout and used as the off-screen offset for the tab slide. It
     * stays 0 until then, so an animation started earlier moves nothing.
     */
    private var tabRowHeight: Float = 0f
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null
    private var tabLayoutManager: LinearLayoutManager? = null
    /**
     * Lazy, so the adapter is built on first use; tabAdapter reads through it.
     */
    private val tabAdapterLazy = lazy {
        TabAdapter(R.layout.item_main_tab)
    }
    private val tabAdapter get() = tabAdapterLazy.value

    /**
     * Time of the last back press that opened the exit path. A second press within 2000 ms
     * finishes the activity.
     */
    private var lastBackPressTime: Long = 0L

    override fun isDarkStatus() = true

    /**
     * Order matters here: the recycler and adapter must exist before the tab list is set and the
     * first tab is shown. The remaining calls are independent startup tasks, each gated by its own
     * switch.
     */
    private fun init() {
        setupTabRecycler()
        setupTabList()
        switchTab(TAB_BZ_MAIN)

        loadDrainageConfigs()
        setupShortcuts()

        ForceVideo.show(this)

        initDiscountButton()

        showInteractionAd(this)
    }

    /**
     * Sets up a horizontal, non-reversed strip. Clicks go to onTabClicked, and a double tap on the
     * home tab posts RefreshCurrent on the default EventBus for its subscribers.
     */
    private fun setupTabRecycler() {
        tabLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.tabList.layoutManager = tabLayoutManager
        binding.tabList.adapter = tabAdapter
        tabAdapter.setOnItemClickListener { adapter, _, position -> onTabClicked(adapter, position) }
        tabAdapter.doubleTapListener = {
            EventBus.getDefault().post(RefreshCurrent())
        }
    }

    private fun setupTabList() {
        // When the main switch is 1, a fifth tab is appended; otherwise there are four. The order
        // is fixed, and selectTab and selectFirstTab rely on it by child index.
        val tabList = if (AdSwitch.getMainSwitch() == 1) {
            arrayListOf(TAB_BZ_MAIN, TAB_FACE_MAIN, TAB_GL_MAIN, TAB_TEMPLE_MAIN, TAB_MEMBER_MAIN)
        } else {
            arrayListOf(TAB_BZ_MAIN, TAB_FACE_MAIN, TAB_GL_MAIN, TAB_TEMPLE_MAIN)
        }
        tabAdapter.q1(tabList)
    }

    /**
     * Hides everything first. For the chosen tab it then reuses the cached fragment, or else the
     * one the FragmentManager holds under that tag, or else creates and adds a new one under the
     * tag, and finally shows it. Each branch logs an analytics event and unlocks the back key. A
     * tab string that matches no branch leaves every fragment hidden.
     */
    private fun switchTab(tab: String) {
        hideAllTabs()

        when (tab) {
            TAB_BZ_MAIN -> {
                MobclickAgent.onEvent(this, "bz_tab")
                // The tag lookup recovers a fragment restored after recreation, so a duplicate is
                // not added to the container.
                bzFragment = bzFragment ?: supportFragmentManager.findFragmentByTag(TAB_BZ_MAIN) as TabMainBzFragment?
                val transaction = supportFragmentManager.beginTransaction()
                if (bzFragment == null) {
                    bzFragment = TabMainBzFragment()
                    transaction.add(R.id.container, bzFragment!!, TAB_BZ_MAIN)
                }
                backKeyLocked = false
                // Commits are queued in order, so the hide transaction committed in hideAllTabs is
                // applied before this show.
                transaction.show(bzFragment!!).commit()
            }
            TAB_GL_MAIN -> {
                MobclickAgent.onEvent(this, "gl_tab")
                glFragment = glFragment ?: supportFragmentManager.findFragmentByTag(TAB_GL_MAIN) as TabMainGLFragment?
                val transaction = supportFragmentManager.beginTransaction()
                if (glFragment == null) {
                    glFragment = TabMainGLFragment()
                    transaction.add(R.id.container, glFragment!!, TAB_GL_MAIN)
                }
                backKeyLocked = false
                transaction.show(glFragment!!).commit()
            }

            TAB_FACE_MAIN -> {
                MobclickAgent.onEvent(this, "face_tab")
                faceFragment = faceFragment ?: supportFragmentManager.findFragmentByTag(TAB_FACE_MAIN) as TabMainFaceFragment?
                val transaction = supportFragmentManager.beginTransaction()
                if (faceFragment == null) {
                    faceFragment = TabMainFaceFragment()
                    transaction.add(R.id.container, faceFragment!!, TAB_FACE_MAIN)
                }
                backKeyLocked = false
                transaction.show(faceFragment!!).commit()
            }

            TAB_TEMPLE_MAIN -> {
                MobclickAgent.onEvent(this, "temple_tab")
                templeFragment = templeFragment ?: supportFragmentManager.findFragmentByTag(TAB_TEMPLE_MAIN) as TabMainTempleFragment?
                val transaction = supportFragmentManager.beginTransaction()
                if (templeFragment == null) {
                    templeFragment = TabMainTempleFragment()
                    transaction.add(R.id.container, templeFragment!!, TAB_TEMPLE_MAIN)
                }
                backKeyLocked = false
                transaction.show(templeFragment!!).commit()
            }
            TAB_MEMBER_MAIN -> {
                MobclickAgent.onEvent(this, "member_tab")
                memberFragment = memberFragment ?: supportFragmentManager.findFragmentByTag(TAB_MEMBER_MAIN) as TabMainMemberFragment?
                val transaction = supportFragmentManager.beginTransaction()
                if (memberFragment == null) {
                    memberFragment = TabMainMemberFragment()
                    transaction.add(R.id.container, memberFragment!!, TAB_MEMBER_MAIN)
                }
                backKeyLocked = false
                transaction.show(memberFragment!!).commit()
            }
        }
    }

    /**
     * Hides both the cached fragments and any found by tag, which covers restored fragments that
     * are not yet cached in the fields.
     */
    private fun hideAllTabs() {
        val transaction = supportFragmentManager.beginTransaction()
        bzFragment?.let { transaction.hide(it) }
        glFragment?.let { transaction.hide(it) }
        faceFragment?.let { transaction.hide(it) }
        templeFragment?.let { transaction.hide(it) }
        memberFragment?.let { transaction.hide(it) }
        listOf(TAB_BZ_MAIN, TAB_GL_MAIN, TAB_FACE_MAIN, TAB_TEMPLE_MAIN, TAB_MEMBER_MAIN).forEach { tag ->
            supportFragmentManager.findFragmentByTag(tag)?.let { transaction.hide(it) }
        }
        transaction.commit()
    }

    /**
     * Slides the tab list vertically by tabRowHeight over 500 ms. Showing makes the list visible
     * and then slides it up from below; hiding slides it down and sets it to GONE when the
     * animation ends.
     */
    private fun animateTabBar(show: Boolean) {
        Log.d(TAG, "tabAnimation isShow: ${show}")
        if (show) {
            binding.tabList.visibility = View.VISIBLE
            // Built on first use and reused afterwards. The start and end values are captured at
            // that moment, so a later change to tabRowHeight does not reach an animator that
            // already exists.
            showAnimator = showAnimator ?: run {
                ObjectAnimator.ofFloat(binding.tabList, "translationY", tabRowHeight, 0f).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            clear()
                        }
                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}

                        private fun clear() {
                            showAnimator?.cancel()
                        }
                    })
                    duration = 500
                }
            }
            Log.d(TAG, "tabAnimation: ${showAnimator == null}")
            showAnimator?.start()
        } else {
            hideAnimator = hideAnimator ?: run {
                ObjectAnimator.ofFloat(binding.tabList, "translationY", 0f, tabRowHeight).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            binding.tabList.visibility = View.GONE
                            clear()
                        }
                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}

                        private fun clear() {
                            hideAnimator?.cancel()
                        }
                    })
                    duration = 500
                }
            }
            hideAnimator?.start()
        }
    }

    private fun loadCommonConfigs() {
        // Reads only the first entry's configInfo and passes it on to loadWallpaperConfig.
        // Failures are only logged.
        CommonRepo.getCommonConfigs("146", "150")
            .subscribe({ bean ->
                val configList = bean?.result
                if (configList != null) {
                    val config = configList[0].configInfo
                    if (config != null) {
                        loadWallpaperConfig(config)
                    }
                }
            }, {
                Log.d(TAG, "getSearchWPList: ${it.message}")
            }).also { addRequest(it) }
    }

    private fun loadWallpaperConfig(config: String) {
        // On errorCode 0 with a non-null result, caches the wallpaper list as JSON in FzPref,
        // overwriting the previous cache.
        PicRepo.getWallpaperByIds(config, 1, 5)
            .subscribe({
                if (it != null && it.errorCode == 0) {
                    val result = it.result
                    if (result != null) {
                        FzPref.setCachedSearchList(Gson().toJson(result))
                    }
                }
            }, {
                Log.d(TAG, "getWallpaperList: ${it.message}")
            }).also { addRequest(it) }
    }

    /**
     * Runs the version query on the IO dispatcher and treats any exception as no result. Back on
     * the main thread, it offers an upgrade dialog only when the first listed apk has a verCode
     * above 1008.
     */
    private fun checkVersion() {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    repo_download.checkVersion(
                        packageManager.getPackageInfo(packageName, 0).versionCode,
                        packageName,
                        13
                    )
                } catch (e: Exception) {
                    null
                }
            }
            if (result != null) {
                withContext(Dispatchers.Main) {
                    val apkList = result.apkList
                    if (apkList != null && apkList.size > 0) {
                        val bean = result.apkList!![0]
                        if (bean.verCode > 1008) {
                            val dialog = UpgradeDialog()
                            // 强制更新不能关闭弹窗
                            dialog.isCancelable = bean.isForce != 1
                            // The close action starts the download. Triggering it again while a
                            // download runs only shows a toast. On success, the file is kept for
                            // onActivityResult and the install starts with installRequestCode.
                            dialog.setOnClose {
                                if (downloading) {
                                    Toast.makeText(dialog.getHostContext(), "正在下载...", Toast.LENGTH_SHORT).show()
                                    return@setOnClose
                                }
                                val downloadManager = ApkDownloader()
                                downloadManager.download(bean.url, object : ApkDownloader.DownloadListener {

                                    override fun onStart() {
                                        downloading = true
                                    }

                                    override fun onProgress(progress: Int) {
                                        dialog.updateProgress(progress)
                                    }

                                    override fun onSuccess(file: File) {
                                        downloadFile = file
                                        downloading = false
                                        ApkInstallHelper.install(dialog.getHostContext(), true, file, installRequestCode)
                                    }

                                    override fun onFail(message: String?) {
                                        downloading = false
                                    }
                                })
                            }
                            dialog.show(supportFragmentManager, "upgrade")
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one dynamic shortcut that reopens this activity with the type extra set to the
     * wallpaper value, which handleShortcutIntent reads. ShortcutInfo requires API 25.
     */
    @RequiresApi(25)
    private fun createShortcuts(): ArrayList<ShortcutInfo> {
        val shortcuts = arrayListOf<ShortcutInfo>()

        val intentWp = Intent()
        intentWp.action = Intent.ACTION_VIEW
        intentWp.putExtra("type", wallpaperShortcutType)
        intentWp.setClass(this@MainActivity, MainActivity::class.java)
        ShortcutInfo.Builder(this@MainActivity, wallpaperShortcutType)
            .setShortLabel("切换壁纸")
            .setLongLabel("切换壁纸")
            .setIcon(Icon.createWithResource(this, R.drawable.ic_desktop_wallpaper))
            .setIntent(intentWp)
            .build().let { shortcuts.add(it) }

        return shortcuts
    }

    /**
     * With the main switch on, the first back press that gets here shows the dialog and uses up
     * dontGoCount; later presses finish directly. With the switch off, the activity always
     * finishes.
     */
    private fun showExitDialog() {
        if (AdSwitch.getMainSwitch() == 1) {
            if (dontGoCount >= 1) {
                dontGoCount--
                val dontGoDialog = DontGoDialog.newInstance()
                dontGoDialog.setConfirmAction {
                    finish()
                }
                dontGoDialog.setCancelAction {
                    // The cancel choice opens the face list with the global type instead of
                    // exiting.
                    dontGoDialog.startActivity(Intent(dontGoDialog.context, FaceListActivity::class.java).putExtra("face_type", "global"))
                }
                dontGoDialog.show(supportFragmentManager, "DontGoDialog")
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Stores the returned user info as JSON in FzPref. Within this class it is called only after a
     * guest login yields a token.
     */
    private fun loadUserInfo() {
        UserRepo.getUserInfo()
            .subscribe({ bean ->
                val result = bean?.result
                if (result != null) {
                    val jsonResult = Gson().toJson(result)
                    FzPref.setUserInfo(jsonResult)
                    Log.d(TAG, "jsonResult: $jsonResult")
                }
            }, {
                Log.d(TAG, "获取用户信息失败: ${it.message}")
            }).also { addRequest(it) }
    }

    private fun guestLogin() {
        // Inside apply, getToken, reportInfoUnionid and the setters resolve to FzPref.
        FzPref.apply {
            // A guest login is attempted only when no token is stored and reportInfoUnionid is
            // non-empty. When it returns errorCode 0 with a token, the token is saved and user
            // info is fetched next.
            if (getToken().isEmpty() && reportInfoUnionid.isNotEmpty()) {
                Log.d(TAG, "guestLogin: ${getToken()}")
                UserRepo.login("", "", "", 0)
                    .subscribe({ bean ->
                        if (bean != null) {
                            if (bean.errorCode == 0) {
                                val token = bean.result
                                if (token != null) {
                                    FzPref.setToken(token)
                                    loadUserInfo()
                                }
                            } else {
                                Log.d(TAG, "游客登录失败 code: ${bean.errorCode} message: ${bean.errorMsg}")
                            }
                        }
                    }, {
                        Log.d(TAG, "游客登录失败: ${it.message}")
                    }).also { addRequest(it) }
            }
        }
    }

    private fun setupShortcuts() {
        // Shortcuts are installed only when the main switch is 1 and the device runs API 25 or
        // later.
        if (AdSwitch.getMainSwitch() != 1) {
            return
        }
        if (Build.VERSION.SDK_INT >= 25) {
            val shortcutManager = getSystemService(ShortcutManager::class.java)
            // Replaces all existing dynamic shortcuts with the list returned by createShortcuts.
            shortcutManager.dynamicShortcuts = createShortcuts()
        }
    }

    private fun initDiscountButton() {
        binding.discountButton.setOnClickListener {
            DiscountDialog.newInstance().show(supportFragmentManager, "discount")
        }
        binding.memberCouponButton.setOnClickListener {
            MemberDiscountDialog.newInstance().show(supportFragmentManager, "member")
        }

        // Collects for as long as the activity's lifecycle scope lives. Each emitted string
        // becomes a label, and an empty string makes the matching button INVISIBLE, which keeps
        // its space. couponType 1 drives the discount button and 2 the member coupon button; any
        // other type changes nothing.
        lifecycleScope.launch {
            WsManager.getShareFlow().collect {
                Log.d("WsHelper", "主页接收分享流，如果为true则关闭，false则展示: ${it.isEmpty()}")
                val discountBean = WsManager.getDiscountBean()
                if (discountBean != null) {
                    when (discountBean.couponType) {
                        1 -> {
                            // The fraction is multiplied by ten and shown with one decimal,
                            // dropping a trailing .0: 0.85 becomes 8.5 and 0.8 becomes 8. If the
                            // second getDiscountBean call returns null, the fallback 0.5 gives 5.
                            // Locale.ROOT keeps the decimal point a period.
                            binding.discountRate.text = "${String.format(Locale.ROOT, "%.1f", (WsManager.getDiscountBean()?.discount ?: 0.5f) * 10).removeSuffix(".0")}折"
                            binding.discountLabel.text = it
                            binding.discountButton.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
                        }

                        2 -> {
                            binding.memberCouponAmount.text = discountBean.couponAmount
                            binding.memberCouponLabel.text = it
                            binding.memberCouponButton.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Clicking the tab that is already selected does nothing. Otherwise, both rows are rebound so
     * the highlight moves, and then the fragment is switched.
     */
    private fun onTabClicked(adapter: BaseQuickAdapter<*, *>, position: Int) {
        EventTracker.onTabClick(this)
        val selected = adapter.data[position] as String
        val lastSelected = tabAdapter.selectedPosition
        if (lastSelected != position) {
            tabAdapter.selectedPosition = position
            tabAdapter.notifyItemChanged(lastSelected)
            tabAdapter.notifyItemChanged(position)
            switchTab(selected)
        }
    }

    /**
     * Shows an interstitial at most three times per day, and only when the main, ad and insert
     * switches are all 1, the app's ad flag is false and the user is not a VIP.
     */
    private fun showInteractionAd(activity: FragmentActivity) {
        val currentDate = DateUtil.getYearMonthDay()
        val adSwitch = AdSwitch
        if (adSwitch.getMainSwitch() != 1) {
            return
        }
        if (adSwitch.getAdSwitch() != 1) {
            return
        }
        if (adSwitch.getInsertAdSwitch() != 1) {
            return
        }
        if (FzApp.getInstance().getAdFlag()) {
            return
        }
        if (isVip()) {
            Log.v("[首页插屏]", "会员不展示")
            return
        }
        FzPref.apply {
            // When the stored date differs from today, the counter resets. For example, a count of
            // 3 stored yesterday becomes 0 today.
            if (getShowMainCpDate() != currentDate) {
                setShowMainCpDate(currentDate)
                setMainCpCount(0)
            }
            Log.v("[首页插屏]", "今天已展示次数：${getMainCpCount()}次")
            if (getMainCpCount() < 3) {
                val interactionAdRaw = InteractionAdRaw("tt_enter_page_cp_code", activity, false)
                // The count rises only when the ad is actually shown, so a load that never shows
                // does not use up one of the three.
                interactionAdRaw.onShowCallback = {
                    setMainCpCount(getMainCpCount() + 1)
                }
                interactionAdRaw.loadAdAndShow()
            }
        }
    }

    private fun handleNotificationIntent(intent: Intent?) {
        // Acts only on the notification click action, and only when both serializable extras are
        // present. It then reports the click and cancels that notification before opening a detail
        // screen.
        if (intent != null && intent.action != null) {
            if (intent.action == NotificationHelper.getClickAction()) {
                Log.d(TAG, "onNewIntent: ${intent.action}")
                if (intent.getSerializableExtra("result") != null && intent.getSerializableExtra("category") != null) {
                    EventTracker.report(AppContextHolder.getContext(), false, "custom_notification_click")
                    NotificationHelper.getInstance(this).getManager().cancel(NotificationHelper.getNotifyId())
                    val result = intent.getSerializableExtra("result") as SourceListResult
                    val category = intent.getSerializableExtra("category") as CategoryData
                    // wallType 1 opens the picture detail screen and 2 the dynamic detail screen.
                    // Any other value opens nothing, although the notification has already been
                    // cancelled.
                    when (result.wallType) {
                        1 -> {
                            startActivity(Intent(this, PicDetailActivity::class.java).apply {
                                putExtra("category", category)
                                putExtra("result", result as Serializable)
                            })
                        }
                        2 -> {
                            startActivity(Intent(this, DynamicDetailActivity::class.java).apply {
                                putExtra("category", category)
                                putExtra("result", result as Serializable)
                            })
                        }
                    }
                }
            }
        }
    }

    private fun handleShortcutIntent(intent: Intent?, fromNewIntent: Boolean) {
        // When any non-empty type extra is present, an event is reported if adjust or the agg
        // agent is enabled. Only the two shortcut type values get further handling, and the
        // wallpaper value only logs an analytics event.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("type"))) {
            val appEnterConfig = AppEnterConfig
            if (appEnterConfig.isAdjustEnabled() || appEnterConfig.isAggAgentEnabled()) {
                Log.d("adjust_log", "onLongClickIconStart")
                AggAgentManager.reportEvent("onLongClickIconStart")
            }
            val type = intent.getStringExtra("type")
            if (type == wallpaperShortcutType) {
                EventTracker.onEvent(this, "shortcut_wallpaper")
            } else if (type == novelShortcutType) {
                EventTracker.onEvent(this, "shortcut_novel")
                switchTab("t_find")
                tabAdapter.selectedPosition = 2
            }
        }
        // onEnter is called on every invocation, whether or not a type extra was present.
        AggAgentManager.onEnter()
    }

    private fun loadDrainageConfigs() {
        // At most three pops per day, and only with the main switch on. The count rises when the
        // dialog is closed, not when it is shown.
        if (AdSwitch.getMainSwitch() == 1) {
            // days since the epoch
            val currentDay = System.currentTimeMillis() / 86400000
            val appEnterConfig = AppEnterConfig
            val lastPopDay = appEnterConfig.getPopDay()

            // For example, a current day of 100 after a stored 99 saves 100 and resets the count
            // to 0.
            if (currentDay > lastPopDay) {
                appEnterConfig.setPopDay(currentDay)
                appEnterConfig.setPopCount(0)
            }
            if (appEnterConfig.getPopCount() < 3) {

                CommonRepo.getDrainageConfigs("163")
                    .subscribe({ bean ->
                        val list = bean.result
                        if (list != null) {
                            showHomePopDialog(list)
                        }
                    }, {
                    }).also { addRequest(it) }
            }
        }
    }

    private fun showHomePopDialog(list: ArrayList<HomePop>) {
        // Only the first HomePop is shown, and an empty list shows nothing.
        if (list.isNotEmpty()) {
            val homePop = list[0]
            EventTracker.onEvent(this, "auto_show_yl_dialog")
            val homePopDialog = HomePopDialog.newInstance(1, homePop)

            homePopDialog.setTabCallback (object : Function1<String, Unit> {
                // The dialog's chosen tab goes through selectTab, which simulates a click on the
                // visible tab cell.
                override fun invoke(tab: String) {
                    // 切换到指定Tab，例如 "tab_bz_main" 或 "tab_gl_main" 等
                    selectTab(tab)
                }
            })

            homePopDialog.setCloseCallback(object : Function0<Unit> {
                override fun invoke() {
                    AppEnterConfig.setPopCount(AppEnterConfig.getPopCount() + 1)
                }
            })

            homePopDialog.show(supportFragmentManager, "pop_home")
        }
    }


    /**
     * Delivered on the main thread by EventBus. It refreshes the stored user info after a payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccess(payEvent: PayEvent) {
        Log.d(TAG, "payEvent: 用户付费成功")
        UserRepo.getUserInfo()
            .subscribe({ bean ->
                val result = bean?.result ?: return@subscribe
                FzPref.setUserInfo(Gson().toJson(result))
                result.userPrivileges?.members?.forEach {
                    // An effective membership of subtype 6 cancels WsManager's job, emits an empty
                    // label so the collector in initDiscountButton hides its button, and hides the
                    // member coupon button directly.
                    if (it.privilegeSubType == 6 && it.isEffective) {
                        WsManager.getJob()?.cancel()
                        lifecycleScope.launch(Dispatchers.Main) {
                            WsManager.getShareFlow().emit("")
                        }
                        binding.memberCouponButton.visibility = View.INVISIBLE
                    }
                }
            }, {
                Log.d(TAG, "获取用户信息失败: ${it.message}")
            }).also { addRequest(it) }
    }

    /**
     * Toggles the whole tab bar container rather than just the list. GONE lets the content take
     * the freed space.
     */
    fun setTabVisible(isShow: Boolean) {
        if (isShow) {
            Log.d(TAG, "show tab: ")
            binding.tabBar.visibility = View.VISIBLE
        } else {
            Log.d(TAG, "hide tab: ")
            binding.tabBar.visibility = View.GONE
        }
    }

    /**
     * Maps tab names to child indices in the order set by setupTabList, and performClick goes
     * through the adapter's click listener. A name with no case does nothing, and so does index 4
     * when only four tabs exist, because getChildAt then returns null.
     */
    fun selectTab(tab: String) {
        when (tab) {
            "tab_bz_main" -> tabLayoutManager?.getChildAt(0)?.performClick()
            "tab_face_main" -> tabLayoutManager?.getChildAt(1)?.performClick()
            "tab_gl_main" -> tabLayoutManager?.getChildAt(2)?.performClick()
            "tab_member_main" -> tabLayoutManager?.getChildAt(4)?.performClick()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The install is run again with the stored file only when the install request returns
        // RESULT_OK.
        if (requestCode == installRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                ApkInstallHelper.install(this, true, downloadFile, installRequestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventTracker.onMainCreate(this)

        // On first launch, the guide dialog marks itself as seen when shown and runs init when
        // closed. Otherwise, init runs immediately.
        if (AppEnterConfig.isShowGuide()) {
            val guideDialog = WPGuideDialog()
            guideDialog.setOnShow {
                AppEnterConfig.setShowGuide(false)
            }
            guideDialog.setOnClose {
                init()
            }
            guideDialog.show(supportFragmentManager, "WPGuideDialog")
        } else {
            init()
        }
        push(intent)
        handleNotificationIntent(intent)
        guestLogin()

        // Removes itself after the first layout, so the height is captured only once.
        binding.tabList.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                tabRowHeight = binding.tabList.height.toFloat()
                binding.tabList.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        loadCommonConfigs()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the back key is unlocked, a press more than 2000 ms after the last one opens the
        // exit path and returns false. A press within 2000 ms finishes the activity and then falls
        // through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && !backKeyLocked) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis()
                showExitDialog()
                return false
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun push(intent: Intent?) {
        // Only a type extra equal to "2" shows the splash dialog, and only when both the main
        // switch and the ad switch are 1.
        if (intent != null && intent.extras != null) {
            val type = intent.extras?.getString("type")
            if (!TextUtils.isEmpty(type) && type == "2") {
                val adSwitch = AdSwitch
                if (adSwitch.getMainSwitch() == 1) {
                    if (adSwitch.getAdSwitch() == 1) {
                        SplashRawDialog.newInstance(false).show(supportFragmentManager, "splash_main_push")
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        // super.onNewIntent does not replace the activity's intent, so onWindowFocusChanged keeps
        // reading the original launch intent while this call handles the new one.
        super.onNewIntent(intent)
        if (intent != null && intent.extras != null) {
            push(intent)
        }
        handleNotificationIntent(intent)
        handleShortcutIntent(intent, true)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Handles the launch intent's shortcut once, at the first window focus rather than in
        // onCreate.
        if (hasFocus && firstWindowFocus) {
            firstWindowFocus = false
            handleShortcutIntent(intent, false)
        }
    }

    /**
     * Simulates a click on the first cell, the home tab, and unlocks the back key. The click does
     * nothing when home is already selected.
     */
    fun selectFirstTab() {
        tabLayoutManager?.getChildAt(0)?.performClick()
        backKeyLocked = false
    }

}
