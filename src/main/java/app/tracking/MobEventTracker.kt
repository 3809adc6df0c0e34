/*
 * Sends named analytics events through MobclickAgent and can show a toast describing each one.
 * Most public methods pick one of two event ids by comparing today's date from
 * DateUtils.getYearMonthDay() with FzPref.installDate, so an action is counted separately on the
 * install day and afterwards. They then hand the id to logEvent, which sends it and calls
 * showDebugOverlay, which builds its rows from mobConfig.events looked up by that id. Two counter
 * methods read and advance FzPref counters so each milestone event fires once per counter value.
 */
package app.tracking

import analytics.agg.DateUtils
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.utils.mobConfig
import com.umeng.analytics.MobclickAgent

/**
 * A Kotlin object is a single shared instance, so isEnabled and every tracking method act
 * process-wide.
 */
object MobEventTracker {

  @JvmField
  val TAG = "MobTag"

  /**
   * Gates the toast for every non-forced event; it starts false, so no toast appears until it is
   * set, except through logEvent with force true.
   */
  var isEnabled = false

  /**
   * Builds a translucent vertical panel with a title and four rows about eventId and shows it as a
   * long toast. It returns at once unless isEnabled or force is true, and callers leave that check
   * to this method.
   */
  private fun showDebugOverlay(context: Context, force: Boolean, eventId: String) {
    if (!isEnabled && !force) {
      return
    }
    val layout = LinearLayout(context)
    // -2 is the WRAP_CONTENT value, so the panel sizes itself to its text.
    layout.layoutParams = WindowManager.LayoutParams(-2, -2)
    // Padding is 16 dp left and right and 8 dp top and bottom, scaled by the system density; at
    // density 2.0 that is 32 and 16 pixels.
    layout.setPadding(
        (16 * Resources.getSystem().displayMetrics.density).toInt(),
        (8 * Resources.getSystem().displayMetrics.density).toInt(),
        (16 * Resources.getSystem().displayMetrics.density).toInt(),
        (8 * Resources.getSystem().displayMetrics.density).toInt()
    )
    layout.orientation = LinearLayout.VERTICAL
    // Alpha 76 out of 255 gives black at about 30% opacity behind the text.
    layout.setBackgroundColor(Color.argb(76, 0, 0, 0))
    // One LayoutParams instance is shared by all five rows, each wrapping its content.
    val lp = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    val title = TextView(context)
    title.layoutParams = lp
    title.text = "【友盟点击事件统计】"
    title.setTextColor(Color.RED)
    layout.addView(title)

    val categoryView = TextView(context)
    categoryView.layoutParams = lp
    // Each row looks up eventId again; with no entry the safe call yields null, and string
    // concatenation prints the word null after the label.
    categoryView.text = "区域：" + mobConfig.events[eventId]?.category
    categoryView.setTextColor(Color.WHITE)
    layout.addView(categoryView)

    val region = TextView(context)
    region.layoutParams = lp
    region.text = ("位置：" + mobConfig.events[eventId]?.region)
    region.setTextColor(Color.WHITE)
    layout.addView(region)

    val eventDesc = TextView(context)
    eventDesc.layoutParams = lp
    eventDesc.setTextColor(Color.WHITE)
    val spannableString = SpannableStringBuilder("事件：" + (mobConfig.events[eventId]?.eventDesc))
    // The label prefix is three characters, so the green span runs from index 3 to the end and
    // colours only the description.
    spannableString.setSpan(ForegroundColorSpan(Color.GREEN), 3, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    eventDesc.text = spannableString
    layout.addView(eventDesc)

    val code = TextView(context)
    code.layoutParams = lp
    // Unlike the other rows, this one falls back to eventId itself when there is no entry or its
    // code is null.
    code.text = ("扣的：" + (mobConfig.events[eventId]?.code?:eventId))
    code.setTextColor(Color.WHITE)
    layout.addView(code)

    // A new Toast is built on each call, with the panel as its custom view.
    val toast = Toast(context)
    toast.duration = Toast.LENGTH_LONG
    toast.view = layout
    toast.show()
  }

  /**
   * Sends use_dynamic_lock_new when today's date equals the stored install date and
   * use_dynamic_lock_old on any other day. A null context returns before the date is read or
   * anything is logged. Every method below that logs a _new/_old pair follows this shape, and only
   * the event ids differ.
   */
  fun trackUseDynamicLock(context: Context?) {
    context?:return
    // Plain equality of the two values decides the split, so any difference, including a format
    // mismatch, counts as not the install day.
    val currDate = DateUtils.getYearMonthDay()
    // This logs under the tag Mob, not TAG, so filtering by TAG misses it.
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      // force is false, so the toast appears only while isEnabled is true.
      logEvent(context, false, "use_dynamic_lock_new")
    }else{
      logEvent(context, false, "use_dynamic_lock_old")
    }
  }

  /**
   * The ids are sent verbatim, so any spelling change alters the reported event name.
   */
  fun trackUseDynamicCailing(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
        logEvent(context, false, "use_dynamic_cailing_new")
    }else{
        logEvent(context, false, "use_dynamic_cailing_old")
    }
  }

  /**
   * Day split for use_func; trackUseFuncCount reports the separate first, second and third
   * milestones.
   */
  fun trackUseFunc(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "use_func_new")
    }else{
      logEvent(context, false, "use_func_old")
    }
  }

  /**
   * Day split for use_static_desktop.
   */
  fun trackUseStaticDesktop(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "use_static_desktop_new")
    }else{
      logEvent(context, false, "use_static_desktop_old")
    }
  }

  /**
   * Day split for use_static_download.
   */
  fun trackUseStaticDownload(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "use_static_download_new")
    }else{
      logEvent(context, false, "use_static_download_old")
    }
  }

  /**
   * Day split for use_static_lock.
   */
  fun trackUseStaticLock(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "use_static_lock_new")
    }else{
      logEvent(context, false, "use_static_lock_old")
    }
  }

  /**
   * Day split for use_wallpaper.
   */
  fun trackUseWallpaper(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "use_wallpaper_new")
    }else{
      logEvent(context, false, "use_wallpaper_old")
    }
  }

  /**
   * Day split for entering weface.
   */
  fun trackEnterWeface(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "enter_weface_new")
    }else{
      logEvent(context, false, "enter_weface_old")
    }
  }

  /**
   * Day split for entering avatar.
   */
  fun trackEnterAvatar(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "enter_avatar_new")
    }else{
      logEvent(context, false, "enter_avatar_old")
    }
  }

  /**
   * Day split for entering charge.
   */
  fun trackEnterCharge(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)

    if(currDate == FzPref.installDate){
      logEvent(context, false, "enter_charge_new")
    }else{
      logEvent(context, false, "enter_charge_old")
    }
  }

  /**
   * Sends msg as the event id and offers the overlay without force, the same as logEvent(context,
   * false, msg).
   */
  fun trackEvent(context: Context?, msg: String) {
    context?:return
    MobclickAgent.onEvent(context, msg)
    showDebugOverlay(context, false, msg)
  }

  /**
   * Core send path for every day-split and counter method: it records msg with MobclickAgent
   * first, then shows the overlay if isEnabled or force is true. A null context drops the event
   * entirely.
   */
  fun logEvent(context: Context?, force: Boolean, msg: String) {
    context?:return
    MobclickAgent.onEvent(context, msg)
    showDebugOverlay(context, force, msg)
  }

  /**
   * Sends a single tab_touch event with tabPosition as its tab_touch attribute, so all positions
   * group under one event. The overlay id joins both with a space, for example "tab_touch 2";
   * unless mobConfig.events has that key, the code row shows it and the other rows read null.
   */
  fun trackTabTouch(context: Context?, tabPosition: String) {
    // The map is built before the null check, so it exists even when nothing is sent.
    val map = mapOf("tab_touch" to tabPosition)
    context?:return
    MobclickAgent.onEvent(context, "tab_touch", map)
    showDebugOverlay(context, false, "tab_touch $tabPosition")
  }

  /**
   * Day split for closing the wallpaper switch.
   */
  fun trackCloseSwitchWp(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "close_switch_wp_new")
    }else{
      logEvent(context, false, "close_switch_wp_old")
    }
  }

  /**
   * Day split for entering DIY avatar.
   */
  fun trackEnterDiyAvatar(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "enter_diy_avatar_new")
    }else{
      logEvent(context, false, "enter_diy_avatar_old")
    }
  }

  /**
   * Day split for entering dynamic.
   */
  fun trackEnterDynamic(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "enter_dynamic_new")
    }else{
      logEvent(context, false, "enter_dynamic_old")
    }
  }

  /**
   * Day split for entering all detail.
   */
  fun trackEnterAllDetail(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "enter_all_detail_new")
    }else{
      logEvent(context, false, "enter_all_detail_old")
    }
  }

  /**
   * Day split for the first splash success.
   */
  fun trackFirstSplashSucc(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "first_splash_succ_new")
    }else{
      logEvent(context, false, "first_splash_succ_old")
    }
  }

  /**
   * Day split for the home activity.
   */
  fun trackHomeActivity(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "home_activity_new")
    }else{
      logEvent(context, false, "home_activity_old")
    }
  }
  /**
   * Day split for the index function click.
   */
  fun trackIndexClickFunc(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "index_click_func_new")
    }else{
      logEvent(context, false, "index_click_func_old")
    }
  }
  /**
   * Day split for a failed payment; only the id is sent, with no payment details attached.
   */
  fun trackPayFail(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "pay_fail_new")
    }else{
      logEvent(context, false, "pay_fail_old")
    }
  }
  /**
   * Day split for a successful payment.
   */
  fun trackPaySucc(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "pay_succ_new")
    }else{
      logEvent(context, false, "pay_succ_old")
    }
  }

  /**
   * Day split for entering qqface.
   */
  fun trackEnterQqface(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "enter_qqface_new")
    }else{
      logEvent(context, false, "enter_qqface_old")
    }
  }

  /**
   * Day split for the second splash success.
   */
  fun trackSecSplashSucc(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "sec_splash_succ_new")
    }else{
      logEvent(context, false, "sec_splash_succ_old")
    }
  }

  /**
   * Day split for the splash fragment.
   */
  fun trackSplashFragment(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "splash_fragment_new")
    }else{
      logEvent(context, false, "splash_fragment_old")
    }
  }
  /**
   * Day split for the splash activity.
   */
  fun trackSplashActivity(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "splash_activity_new")
    }else{
      logEvent(context, false, "splash_activity_old")
    }
  }

  /**
   * Day split for entering static.
   */
  fun trackEnterStatic(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "enter_static_new")
    }else{
      logEvent(context, false, "enter_static_old")
    }
  }

  /**
   * A counter value of 1, 2 or 3 sends first_show_cp, second_show_cp or third_show_cp and bumps
   * the counter. Tracing from 1, it goes 1 to 2, then 3, then 4, after which nothing is sent. Any
   * other value, such as 0 or anything above 3, sends nothing and leaves the counter unchanged.
   */
  fun trackShowCpCount(context: Context?) {
    context?:return
    // This prints to standard output without a newline, rather than through Log.
    System.out.print("showDetailCpCount: " + FzPref.showDetailCpCount);
    when (FzPref.showDetailCpCount) {
      1 -> {
        logEvent(context, false, "first_show_cp")
        // The increment writes back through FzPref.showDetailCpCount after the event is sent, so
        // the next call reports the next milestone.
        ++FzPref.showDetailCpCount
      }
      2 -> {
        logEvent(context, false, "second_show_cp")
        ++FzPref.showDetailCpCount
      }
      3 -> {
        logEvent(context, false, "third_show_cp")
        ++FzPref.showDetailCpCount
      }
    }
  }

  /**
   * Follows the same 1-to-4 milestone walk as trackShowCpCount, on FzPref.useFuncCount, with the
   * ids first_use_fuc, second_use_fuc and third_use_fuc.
   */
  fun trackUseFuncCount(context: Context?) {
    context?:return
    System.out.print("useFuncCount: " + FzPref.useFuncCount);
    when(FzPref.useFuncCount){
      1->{
        logEvent(context, false, "first_use_fuc")
        // The counter advances only inside a matched branch, so unmatched values stay put on every
        // call.
        ++FzPref.useFuncCount
      }
      2->{
        logEvent(context, false, "second_use_fuc")
        ++FzPref.useFuncCount
      }
      3->{
        logEvent(context, false, "third_use_fuc")
        ++FzPref.useFuncCount
      }
    }
  }

  /**
   * Day split for use_dynamic_desktop.
   */
  fun trackUseDynamicDesktop(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "use_dynamic_desktop_new")
    }else{
      logEvent(context, false, "use_dynamic_desktop_old")
    }
  }

  /**
   * Day split for use_dynamic_download.
   */
  fun trackUseDynamicDownload(context: Context?) {
    context?:return
    val currDate = DateUtils.getYearMonthDay()
    Log.d("Mob", "currDate: " + currDate + " installDate: " + FzPref.installDate)
    if(currDate == FzPref.installDate){
      logEvent(context, false, "use_dynamic_download_new")
    }else{
      logEvent(context, false, "use_dynamic_download_old")
    }
  }
}
