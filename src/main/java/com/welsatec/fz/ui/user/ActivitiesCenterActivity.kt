/*
 * Shows a list of coupon activities fetched from the server under a header that describes the
 * current user, and sends taps on list entries to a mini program, a browser or an in-app screen.
 * On creation the header is filled from the cached user info, click handlers are wired, and the
 * activity list is requested once. Each resume then refetches the user info, writes it back to
 * preferences as JSON and rebinds the header. Both network subscriptions are passed to addRequest,
 * and any failure in the list request leaves the adapter empty with the shared empty view
 * attached.
 */
package com.welsatec.fz.ui.user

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

import app.tracking.DebouncedClickListener
import app.tracking.EventTracker
import app.tracking.ImageLoadUtils
import tracking.MiniProgramLauncher
import app.tracking.ScreenUtils

import app.ui.binding.ActivitiesCenterBinding

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.welsatec.fz.R
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.CommonRepo
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.ActivitiesBean
import com.welsatec.fz.http.bean.ActivitiesResult
import com.welsatec.fz.http.bean.UserInfoBean
import com.welsatec.fz.http.bean.UserInfoResult
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.web.ExternalWebActivity
import com.welsatec.fz.utils.AppUtils
import com.welsatec.fz.utils.getCachedUserInfo
import com.welsatec.fz.widget.view.EmptyView

import glide.GlideApp

/**
 * 优惠券活动中心列表
 */
class ActivitiesCenterActivity : BaseActivity() {

  /**
   * Inflated lazily on first access, so the views exist whenever onCreate and later callbacks
   * reach them.
   */
  override val binding: ActivitiesCenterBinding by lazy { ActivitiesCenterBinding.inflate(LayoutInflater.from(this)) }

  /**
   * Nullable because it is only created in onCreate, so the load callbacks reach it through safe
   * calls.
   */
  private var adapter: ActivitiesAdapter? = null

  /**
   * One empty view shared by every failure path of the activity list.
   */
  private var emptyView: EmptyView? = null
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // 计算header高度
    binding.rlMineTop.post { adjustHeaderHeight() }
    // 用户信息
    getCachedUserInfo()?.let { bindUserInfo(it) }
    binding.ibBack.setOnClickListener { onBackClick(it) }
    // Only a userType of 0 reacts, which bindUserInfo treats as not logged in;
    // navigateToLoginIfNeeded then checks the same condition again.
    binding.ivLeadImg.setOnClickListener(object : DebouncedClickListener() {
      override fun onPreventDoubleClick(v: View?) {
        getCachedUserInfo()?.let {
          if (it.userType == 0) {
            EventTracker.reportEventFlagged(this@ActivitiesCenterActivity, false, "activities_center_login")
            navigateToLoginIfNeeded()
          }
        }
      }
    })
    // The nickname label behaves exactly like the avatar.
    binding.tvUserNickName.setOnClickListener(object : DebouncedClickListener() {
      override fun onPreventDoubleClick(v: View?) {
        getCachedUserInfo()?.let {
          if (it.userType == 0) {
            EventTracker.reportEventFlagged(this@ActivitiesCenterActivity, false, "activities_center_login")
            navigateToLoginIfNeeded()
          }
        }
      }
    })
    binding.tvCallVip.setOnClickListener(object : DebouncedClickListener() {
      override fun onPreventDoubleClick(v: View?) {
        EventTracker.reportEventFlagged(this@ActivitiesCenterActivity, false, "activities_go_huddle_app_center")
        startActivity(Intent(this@ActivitiesCenterActivity, PilipalaActivity::class.java))
      }
    })
    binding.tvOpenMember.setOnClickListener(object : DebouncedClickListener() {
      override fun onPreventDoubleClick(v: View?) {
        EventTracker.reportEventFlagged(this@ActivitiesCenterActivity, false, "activities_go_member_center")
        startActivity(Intent(this@ActivitiesCenterActivity, MemberCenterActivity::class.java))
      }
    })
    // 列表
    emptyView = EmptyView(this).apply {
      setErrorText("暂无优惠券")
    }
    binding.rv.layoutManager = LinearLayoutManager(this)
    adapter = ActivitiesAdapter(R.layout.item_activities_list)
    binding.rv.adapter = adapter
    adapter?.setOnItemClickListener { a, v, p -> onItemClick(a, v, p) }
    loadActivities()
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, including the first one right after onCreate, so coming back from the
    // login or member screens refreshes the header.
    loadUserInfo()
  }

  private fun loadActivities() {
    val d = CommonRepo.getActivitiesConfigs("")
      .subscribe(
        { onActivitiesLoaded(it) },
        { onActivitiesError(it) }
      )
    addRequest(d)
  }

  private fun onActivitiesLoaded(it: ActivitiesBean) {
    // Only errorCode 0 with a non-null result fills the list; errorCode 0 with a null result, or
    // any nonzero code, shows the empty view.
    if (it.errorCode == 0) {
      val result = it.result
      if (result != null) {
        Log.d(TAG, "getActivities: " + result.size)
        // An empty but non-null list is set as-is, and no empty view is attached on this path.
        adapter?.setList(result)
      } else {
        emptyView?.let {
          // Clears any earlier rows before the empty view is attached.
          adapter?.setList(null)
          adapter?.setEmptyView(it)
        }
      }
    } else {
      emptyView?.let {
        adapter?.setList(null)
        adapter?.setEmptyView(it)
      }
    }
  }

  private fun onActivitiesError(it: Throwable) {
    emptyView?.let {
      adapter?.setList(null)
      adapter?.setEmptyView(it)
    }
  }

  /**
   * 加载用户信息
   */
  private fun loadUserInfo() {
    val d = UserRepo.getUserInfo()
      .subscribe(
        { onUserInfoLoaded(it) },
        { onUserInfoError(it) }
      )
    addRequest(d)
  }

  /**
   * Only a non-null bean with a non-null result changes anything, and errorCode is not checked
   * here; the serialized result overwrites FzPref.userInfo.
   */
  private fun onUserInfoLoaded(it: UserInfoBean?) {
    if (it != null) {
      val result = it.result
      if (result != null) {
        // 保存更新后的用户信息
        val userInfo = Gson().toJson(result)
        FzPref.userInfo = userInfo
        // 绑定信息
        bindUserInfo(result)
      }
    }
  }

  /**
   * On failure the header keeps whatever was bound from the cached info.
   */
  private fun onUserInfoError(it: Throwable) {
    // IGNORE
  }

  private fun navigateToLoginIfNeeded() {
    val userInfo = getCachedUserInfo()
    // A null cached user gives a null userType, so nothing is started.
    if (userInfo?.userType == 0) {
      startActivity(Intent(this, LoginActivity::class.java))
    }
  }

  /**
   * 调整头部高度
   */
  private fun adjustHeaderHeight() {
    val lp = binding.rlMineTop.layoutParams
    // Makes the header exactly as tall as the status bar.
    lp.height = ScreenUtils.getStatusBarHeight(this)
    binding.rlMineTop.layoutParams = lp
  }

  private fun onBackClick(v: View) {
    finish()
  }

  /**
   * jumpType 1 opens a mini program, 3 an external browser, 4 a screen inside this app and 5 the
   * in-app web page; any other value does nothing.
   */
  private fun onItemClick(a: BaseQuickAdapter<*, *>, v: View, p: Int) {
    EventTracker.reportEventFlagged(v.context, false, "activities_coupon_click")
    // The cast holds because ActivitiesAdapter is typed on ActivitiesResult.
    val data = a.data[p] as ActivitiesResult
    when (data.jumpType) {
      1 -> { // 小程序跳转
        MiniProgramLauncher.launch(data.miniproId, data.jumpUrl)
      }
      3 -> { // 浏览器跳转
        data.jumpUrl?.let {
          openUrl(it)
        }
      }
      4 -> { //跳转到app内指定页面
        try {
          val className = data.jumpUrl
          if (className != null) {
            // For example, a jumpUrl naming a full class such as
            // com.welsatec.fz.ui.user.MemberCenterActivity becomes a component in this app's own
            // package; any exception from a wrong name is swallowed.
            startActivity(Intent().apply {
              component = ComponentName(v.context.packageName, className)
            })
          }
        } catch (e: Exception) {
          // ignored
        }
      }
      5 -> { //内嵌浏览器
        // The url extra may be null here, since jumpUrl is passed along unchecked.
        startActivity(Intent(v.context, ExternalWebActivity::class.java).putExtra("url", data.jumpUrl))
      }
    }
  }

  inner class ActivitiesAdapter(layoutResId: Int) : BaseQuickAdapter<ActivitiesResult, BaseViewHolder>(layoutResId) {

    /**
     * Only the banner image is bound for each row.
     */
    override fun convert(holder: BaseViewHolder, item: ActivitiesResult) {
      GlideApp.with(holder.itemView.context)
        .load(item.bannerUrl)
        .into(holder.getView<ImageView>(R.id.iv))
    }

  }

  /**
   * 打开链接
   */
  private fun openUrl(url: String) {
    try {
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
      // The catch covers the case where no app can handle the URI, which then shows a toast
      // instead.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(intent)
    } catch (e: Exception) {
      Toast.makeText(this, "打开失败，没找到对应程序", Toast.LENGTH_SHORT).show()
    }
  }

  /**
   * 绑定用户信息到界面
   */
  private fun bindUserInfo(result: UserInfoResult) {
    // 是否开通vip
    if (result.isMember) {
      // Members get the gold crown; non-members get the gray crown, which is hidden when userType
      // is 0.
      binding.ivVip.setBackgroundResource(R.drawable.ic_gold_crown)
      binding.ivVip.visibility = View.VISIBLE
    } else {
      binding.ivVip.setBackgroundResource(R.drawable.ic_gray_crown)
      if (result.userType == 0) {
        binding.ivVip.visibility = View.GONE
      } else {
        binding.ivVip.visibility = View.VISIBLE
      }
    }
    if (result.userType == 0) {
      // 未登录
      binding.tvUserNickName.text = "点击登录"
      ImageLoadUtils.loadResourceImage(binding.ivLeadImg, R.drawable.default_avatar)
    } else {
      result.nickname?.let {
        // userType 1 shows a masked nickname and any other logged-in type shows it in full; a null
        // nickname or avatar URL leaves the old value on screen.
        if (result.userType == 1) {
          binding.tvUserNickName.text = AppUtils.maskNickname(it)
        } else {
          binding.tvUserNickName.text = it
        }
      }
      result.headimgurl?.let {
        ImageLoadUtils.loadUrlImage(binding.ivLeadImg, it)
      }
    }
  }

  override val isDarkStatus: Boolean
    get() {
      // Returns false for every instance of this screen.
      return false
    }

}
