/*
 * Shows a user header (avatar, nickname, crown) above a list of activity banners, and routes a
 * tapped banner according to its jumpType. On create, it paints the header from the cached user
 * info, wires the buttons, builds the adapter with a reusable empty view and loads the list. Each
 * onResume refetches the user info, stores it as JSON in FzPref and repaints the header. Requests
 * are registered through addRequest. Avatar and nickname taps lead to login only while the cached
 * user has userType 0.
 */
package com.welsatec.sweetfun.ui.user

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.CommonRepo
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.bean.ActivitiesBean
import com.welsatec.sweetfun.http.bean.ActivitiesResult
import com.welsatec.sweetfun.http.bean.UserInfoBean
import com.welsatec.sweetfun.http.bean.UserInfoResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.web.ExternalWebActivity
import com.welsatec.sweetfun.utils.AppUtils
import com.welsatec.sweetfun.utils.getCachedUserInfo
import com.welsatec.sweetfun.widget.view.EmptyView
import databinding.ActivityActivitiesCenterBinding
import app.tracking.MobEventTracker
import util.MiniProgramLauncher
import app.tracking.DebouncedClickListener
import app.tracking.ScreenUtils
import app.tracking.loadResource
import app.tracking.loadUrl
import com.bumptech.glide.Glide

class ActivitiesCenterActivity : BaseActivity() {

    override val binding by lazy {
        ActivityActivitiesCenterBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Both the adapter and the empty view are created in onCreate before loadActivities runs, so
     * the load callbacks find them set. The same empty view is reused for every empty or failed
     * load.
     */
    private var adapter: ActivitiesAdapter? = null

    private var emptyView: EmptyView? = null

    /**
     * Both outcomes end in the adapter: a success passes the bean to onActivitiesLoaded, and a
     * failure shows the empty view.
     */
    private fun loadActivities() {
        addRequest(CommonRepo.getActivitiesConfigs("").subscribe({ activities ->
            onActivitiesLoaded(activities)
        }, {
            onActivitiesError(it)
        }))
    }

    @Suppress("SameParameterValue")
    private fun onActivitiesLoaded(activities: ActivitiesBean) {
        // Only errorCode 0 with a non-null result fills the list. A nonzero code, or a null
        // result, clears the list and shows the "no coupons" empty view. A non-null but empty
        // result goes straight to setList, and the empty view is not set in that path.
        if (activities.errorCode == 0) {
            activities.result?.also {
                Log.d(TAG, "getActivities: ${it.size}")
                adapter
                    ?.setList(it)
            } ?: run {
                emptyView?.also { emptyView ->
                    adapter
                        ?.setList(null)
                    adapter
                        ?.setEmptyView(emptyView)
                }
            }
        } else {
            emptyView?.also {
                adapter?.setList(null)
                adapter?.setEmptyView(it)
            }
        }
    }

    /**
     * A failed request is handled like an empty response: the list is cleared and the empty view
     * is attached.
     */
    private fun onActivitiesError(@Suppress("UNUSED_PARAMETER") e: Throwable) {
        emptyView?.also {
            adapter?.setList(null)
            adapter?.setEmptyView(it)
        }
    }

    private fun loadUserInfo() {
        addRequest(UserRepo.getUserInfo().subscribe({ info ->
            onUserInfoLoaded(info)
        }, {
            onUserInfoError(it)
        }))
    }

    /**
     * A null bean or a null result leaves both the stored JSON and the header unchanged.
     * Otherwise, the result is serialized with Gson into FzPref.userInfo before the header is
     * repainted.
     */
    private fun onUserInfoLoaded(info: UserInfoBean?) {
        info?.result?.also {
            val infoJson = Gson().toJson(it)
            FzPref.userInfo = infoJson
            updateUserUi(it)
        }
    }

    private fun onUserInfoError(@Suppress("UNUSED_PARAMETER") e: Throwable) {
    }

    /**
     * Opens LoginActivity only when cached info exists and its userType is 0. With no cached info,
     * nothing happens.
     */
    private fun navigateIfNotLoggedIn() {
        getCachedUserInfo()?.also {
            if (it.userType == 0) {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
    }

    /**
     * Copies the system status bar height onto the spacer view. Assigning layoutParams back makes
     * the view lay out again with the new height.
     */
    private fun adjustHeaderHeight() {
        val params = binding.statusBarView.layoutParams
        params.height = ScreenUtils.getStatusBarHeight(this)
        binding.statusBarView.layoutParams = params
    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    /**
     * The item is cast from adapter.data at the clicked position, so the adapter must hold
     * ActivitiesResult items. jumpType 5 opens jumpUrl in ExternalWebActivity, 4 starts jumpUrl as
     * a class in this app's package, 3 opens jumpUrl as a VIEW intent, and 1 passes miniproId and
     * jumpUrl to MiniProgramLauncher. Any other value does nothing beyond logging the click event.
     */
    private fun onActivityItemClicked(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        MobEventTracker.logEvent(view.context, false, "activities_coupon_click")
        val activitiesResult = adapter.data[position] as ActivitiesResult
        when (activitiesResult.jumpType) {
            5 -> {
                // H5
                startActivity(
                    Intent(view.context, ExternalWebActivity::class.java).apply {
                        this.putExtra(
                            "url",
                            activitiesResult.jumpUrl
                        )
                    }
                )
            }
            4 -> {
                try {
                    // jumpUrl must be a fully qualified activity class name. A null value skips
                    // the jump, and a start that throws is caught, leaving the tap with no effect.
                    activitiesResult.jumpUrl?.also { activityName ->
                        // 跳转本地activity
                        val intent = Intent()
                        intent.component =
                            ComponentName(view.context.packageName, activityName)
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                }
            }
            3 -> {
                // 打开其它app
                activitiesResult.jumpUrl?.also {
                    openExternalUrl(it)
                }
            }
            1 -> {
                MiniProgramLauncher.launch(
                    activitiesResult.miniproId,
                    activitiesResult.jumpUrl
                )
            }
            else -> {

            }
        }
    }

    /**
     * NEW_TASK is added to the VIEW intent. If no app can handle the URI, startActivity throws and
     * a short "failed to open, no matching app" toast is shown instead.
     */
    private fun openExternalUrl(url: String) {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this,
                "打开失败，没找到对应程序",
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posted so that the height is applied after the view has been attached and laid out.
        binding.statusBarView.post {
            adjustHeaderHeight()
        }
        // Paints the header from the cached copy right away, and onResume later refreshes it from
        // the server.
        getCachedUserInfo()?.also {
            updateUserUi(it)
        }
        binding.ivBack.setOnClickListener { view ->
            onBackClicked(view)
        }
        // The avatar and nickname handlers are identical: only a cached user with userType 0 logs
        // the event and is sent toward login.
        binding.ivAvatar.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                getCachedUserInfo()?.also {
                    if (it.userType == 0) {
                        MobEventTracker.logEvent(this@ActivitiesCenterActivity, false, "activities_center_login")
                        navigateIfNotLoggedIn()
                    }
                }
            }
        })
        binding.tvNickname.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                getCachedUserInfo()?.also {
                    if (it.userType == 0) {
                        MobEventTracker.logEvent(this@ActivitiesCenterActivity, false, "activities_center_login")
                        navigateIfNotLoggedIn()
                    }
                }
            }
        })
        binding.btnAppCenter.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.logEvent(this@ActivitiesCenterActivity, false, "activities_go_huddle_app_center")
                startActivity(
                    Intent(
                        this@ActivitiesCenterActivity,
                        PilipalaActivity::class.java
                    )
                )
            }
        })
        binding.btnMemberCenter.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.logEvent(this@ActivitiesCenterActivity, false, "activities_go_member_center")
                startActivity(
                    Intent(
                        this@ActivitiesCenterActivity,
                        MemberCenterActivity::class.java
                    )
                )
            }
        })
        // The empty view must exist before loadActivities, because the empty and error paths skip
        // it while it is null.
        emptyView = EmptyView(this).apply {
            this.setErrorText("暂无优惠券")
        }
        binding.rvActivities.layoutManager =
            LinearLayoutManager(this)
        adapter = ActivitiesAdapter(R.layout.item_activities_list)
        binding.rvActivities.adapter = adapter
        // The position from the adapter is passed unchanged, and onActivityItemClicked indexes
        // adapter.data with it.
        adapter?.setOnItemClickListener { adapter, view, position ->
            onActivityItemClicked(adapter, view, position)
        }
        loadActivities()
    }

    /**
     * Runs on every return to the screen, so user changes made elsewhere, such as a login, reach
     * the header here.
     */
    override fun onResume() {
        super.onResume()
        loadUserInfo()
    }

    override fun isDarkStatus(): Boolean {
        return false
    }

    /**
     * 是不是会员以及显示不同的背景昵称展示
     */
    private fun updateUserUi(info: UserInfoResult) {
        // Members get the gold crown, and it is shown. Non-members get the gray crown, which is
        // hidden for userType 0 and shown otherwise. For example, a non-member with userType 1
        // sees a gray crown and a nickname masked by AppUtils.maskNickname, while userType 2 sees
        // the full nickname.
        if (info.isMember) {
            binding.ivCrown.setBackgroundResource(R.drawable.ic_gold_crown)
            binding.ivCrown.visibility = View.VISIBLE
        } else {
            binding.ivCrown.setBackgroundResource(R.drawable.ic_gray_crown)
            if (info.userType == 0) {
                binding.ivCrown.visibility = View.GONE
            } else {
                binding.ivCrown.visibility = View.VISIBLE
            }
        }
        if (info.userType == 0) {
            binding.tvNickname.text = "点击登录"
            binding.ivAvatar.loadResource(R.drawable.default_avatar)
        } else {
            // A null nickname or a null avatar URL leaves the previous text or image in place when
            // the header is repainted.
            info.nickname?.also {
                if (info.userType == 1) {
                    binding.tvNickname.text = AppUtils.maskNickname(it)
                } else {
                    binding.tvNickname.text = it
                }
            }
            info.headimgurl?.also {
                binding.ivAvatar.loadUrl(it)
            }
        }
    }

    /**
     * 活动数据适配器
     */
    inner class ActivitiesAdapter(layoutResId: Int) :
        BaseQuickAdapter<ActivitiesResult, BaseViewHolder>(
            layoutResId
        ) {

        /**
         * Each row shows only the banner image from bannerUrl, loaded into the iv view; the jump
         * fields are read only on click.
         */
        public override fun convert(holder: BaseViewHolder, item: ActivitiesResult) {
            Glide.with(holder.itemView.context).load(item.bannerUrl)
                .into(holder.getView<ImageView>(R.id.iv))
        }
    }
}
