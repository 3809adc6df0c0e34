/*
 * Runs the launch screen: it gets the user's consent, resolves a device union id, logs in as a
 * guest, loads remote configs and switches, and then opens the main screen, with a splash ad first
 * when the switches allow one. In onCreate, either the permission notice dialog's callback or the
 * else branch starts requestBaseConfig, requestUid and fetchSwitch. requestUid leads to
 * guestLogin, requestUserInfo, requestCommonConfigs and reportDeviceInfo. Reporting hooks in
 * AdjustHelper fire at once, or are marked for later through AppEnterConfig flags, depending on
 * isEnterDetail and isRightNowReport. Instance flags keep the guest login, the device report and
 * the desktop icon event to one run per activity instance.
 */
package com.welsatec.sweetfun.ui

import adjust.AdjustHelper
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.ad.commonSwitch
import com.welsatec.sweetfun.ad.isAdVersionSwitchOn
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.adui.SplashAllDialog
import com.welsatec.sweetfun.config.AppEnterConfig
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.config.ReportPref
import com.welsatec.sweetfun.http.CommonRepo
import com.welsatec.sweetfun.http.DeviceRepo
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.bean.BaseResult
import com.welsatec.sweetfun.http.bean.ConfigBean
import com.welsatec.sweetfun.http.bean.DeviceParamDto
import com.welsatec.sweetfun.http.bean.HomePopBean
import com.welsatec.sweetfun.http.bean.LoginBean
import com.welsatec.sweetfun.http.bean.UnionIdResult
import com.welsatec.sweetfun.http.bean.UserInfoBean
import com.welsatec.sweetfun.http.repo_mao
import com.welsatec.sweetfun.push.UmengHelper
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.main.MainActivity
import com.welsatec.sweetfun.ui.main.PermissionNoticeDialog
import com.welsatec.sweetfun.utils.NetworkUtils
import databinding.ActivitySplashBinding
import device.params.BaseHttpParamUtils
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.tracking.MobEventTracker
import analytics.agg.DateUtils

class SplashActivity : BaseActivity() {

    /**
     * Set to true when any result in onRequestPermissionsResult is denied.
     */
    private var permissionDenied = false

    /**
     * Passed to requestPermissions; onRequestPermissionsResult handles only results that carry
     * this code.
     */
    private val permissionRequestCode = 666
    /**
     * Captured once when the activity is built, and compared in onCreate with the saved date to
     * detect the first launch of a new day.
     */
    private val yearMonthDay = DateUtils.getYearMonthDay()
    /**
     * Guards the desktop icon callback, so AdjustHelper.onDesktopIconStart runs at most once for
     * this activity instance, however often onStart fires.
     */
    private var desktopIconShown = false
    private var splashFlag = false
    /**
     * Set on the first guestLogin call, so the second path that reaches guestLogin
     * (handleUnionIdResult after requestUid) does not send a second login.
     */
    private var guestLoginRequested = false
    private var deviceInfoReported = false

    override val binding: ActivitySplashBinding by lazy { ActivitySplashBinding.inflate(LayoutInflater.from(this)) }

    /**
     * Registers the desktop icon callback only when the user already entered a detail page or the
     * daily report was chosen to happen at once; otherwise nothing is registered.
     */
    private fun handleDesktopIcon() {
        if (AppEnterConfig.isEnterDetail || AppEnterConfig.isRightNowReport) {
            FzApp.instance.addDesktopIconCallback(object : FzApp.DesktopIconCallback {
                override fun onStart() {
                    if (!desktopIconShown) {
                        desktopIconShown = true
                        Log.d("adjust_log", "onDesktopIconStart: ")
                        AdjustHelper.onDesktopIconStart(this@SplashActivity)
                    }
                }

                override fun onStop() {
                }
            })
        }

    }

    /**
     * Without a network it opens the main screen at once. With one, it asks for the pipe-separated
     * switch keys; a non-null result leads to showSplashAd, and a null one shows a toast and opens
     * the main screen. The drainage popup configs are requested either way.
     */
    private fun fetchSwitch(){
        if (NetworkUtils.isNetworkAvailable(context = this)){
            //向服务器请求开关数据
            "tt_general_switch|tt_ad_version_switch_code|tt_main_cp_switch|tt_exit_detail_switch_code|tt_no_action_switch_code|tt_xqy_detail_fun_switch|tt_xqy_detail_list_switch".commonSwitch{
                //显示广告
                if (it != null) {
                    lifecycleScope.launch { showSplashAd() }
                } else {
                    lifecycleScope.launch {
                        toast("网络异常")
                        startMainActivity()
                    }
                }
            }
        }else{
            startMainActivity()
        }
        requestDrainageConfigs()
    }

    /**
     * After consent, fetchSwitch runs exactly once: here when requestPermissionSucc is false, or
     * in the dialog callback when it is true.
     */
    private fun initSdkAndFetch(requestPermissionSucc: Boolean){
        UmengHelper().startInit(this)
        FzApp.instance .apply {
            setInitCallback(UmengInitCallback())
            initAdSdk()
            initAppStart()
        }
        if (!requestPermissionSucc){
            //同意隐私政策请求开关
            fetchSwitch()
        }
    }

    /**
     * The disposable is handed to addRequest, so the subscription stays tied to the activity's
     * request list.
     */
    private fun requestUserInfo() {
        val disposable = UserRepo.getUserInfo()
            .subscribe({ it -> saveUserInfo(it) }, { logUserInfoError(it) })
        addRequest(disposable)
    }

    private fun saveUserInfo(it: UserInfoBean?) {
        // Only a non-null result is serialized with Gson and stored as the userInfo preference; a
        // null bean or result leaves the stored value unchanged.
        it?.result?.let { result ->
            val jsonResult = Gson().toJson(result)
            FzPref.userInfo = jsonResult
            Log.d(TAG, "jsonResult: $jsonResult")
        }
    }

    private fun logUserInfoError(it: Throwable) {
        Log.d(TAG, "获取用户信息失败: ${it.message}")
    }

    private fun requestCommonConfigs() {
        val disposable = CommonRepo.getCommonConfigs("146", "149")
            .subscribe({ it -> saveCommonConfig(it) }, { logCommonConfigError(it) })
        addRequest(disposable)
    }

    private fun saveCommonConfig(it: ConfigBean?) {
        // Stores the configInfo of the first entry as guideWpList; a null bean, result or
        // configInfo leaves the preference unchanged.
        it?.result?.get(0)?.configInfo?.let { info ->
            FzPref.guideWpList = info
        }
    }

    private fun logCommonConfigError(it: Throwable) {
        Log.d(TAG, "获取公共配置失败: ${it.message}")
    }

    private fun handleGuestLogin(loginBean: LoginBean?) {
        loginBean?.let {
            // An errorCode of 0 means success: the result becomes the saved token, and only then
            // is the user info fetched with it. Other codes are only logged.
            if (loginBean.errorCode == 0) {
                loginBean.result?.let { result ->
                    FzPref.token = result
                    requestUserInfo()
                }
            } else {
                Log.d(TAG, "游客登录失败 code: ${loginBean.errorCode} message: ${loginBean.errorMsg}")
            }
        }
    }

    private fun logGuestLoginError(it: Throwable) {
        Log.d(TAG, "游客登录失败: ${it.message}")
    }

    /**
     * Returns true when no stored value exists. Otherwise it returns false only if a history
     * record exists and each id in the new record is empty or equal to the old one. Example: old
     * imei "A" and new imei "" count as the same, but old "A" and new "B" force a new request.
     */
    private fun needUidRequest(oldDevice: DeviceParamDto?, newDevice: DeviceParamDto): Boolean {
        if (TextUtils.isEmpty(BaseHttpParamUtils.getStoredValue())) {
            return true
        }
        // 检查新旧设备信息是否相同
        return !(oldDevice != null &&
                (oldDevice.imei == newDevice.imei || TextUtils.isEmpty(newDevice.imei)) &&
                (oldDevice.androidId == newDevice.androidId || TextUtils.isEmpty(newDevice.androidId)) &&
                (oldDevice.oaid == newDevice.oaid || TextUtils.isEmpty(newDevice.oaid)))
    }

    private fun startMainActivity() {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun reportDeviceInfo() {
        // deviceInfoReported blocks repeats within this instance, and the persisted
        // isReportDeviceInfoSucc flag blocks repeats on later launches once a report has
        // succeeded.
        if (!deviceInfoReported && !FzPref.isReportDeviceInfoSucc){
            Log.d("adjust_log", "reportDeviceInfo---: ")
            // Set before the request is sent, so a second call while it is still in flight does
            // nothing.
            deviceInfoReported = true
            val disposable = DeviceRepo.reportDeviceInfo()
                .subscribe(
                    { result -> markDeviceReported(result) },
                    { _ -> ignoreReportError() }
                )
            addRequest(disposable)
        }
    }

    private fun guestLogin() {
        Log.d(TAG, "isRequestGuestLogin: $guestLoginRequested")
        if (guestLoginRequested) return
        guestLoginRequested = true
        //游客登录请求
        if (FzPref.token.isEmpty() && FzPref.reportInfoUnionid.isNotEmpty()) {
            Log.d(TAG, "guestLogin++++: ${FzPref.token}")
            val dis = UserRepo.login("", "", "", 0)
                .subscribe({ loginBean -> handleGuestLogin(loginBean) },
                    { throwable -> logGuestLoginError(throwable) }
                )
            addRequest(dis)
        } else {
            Log.d(TAG, "guestLogin------: ")
            //请求用户信息
            requestUserInfo()
        }
    }

    private fun markDeviceReported(result: BaseResult) {
        // Only code 0 marks the report as done; any other code lets a later launch try again.
        if (result.code == 0){
            FzPref.isReportDeviceInfoSucc = true
        }
    }

    private fun ignoreReportError() {
    }

    /**
     * 获取后台公共配置开关
     */
    private fun requestBaseConfig() {
        // -1f means no value has been fetched in this process, so once a value is stored, later
        // calls skip the network and only set up the desktop icon callback.
        if (AppEnterConfig.activeRandomNumFloat != -1f){
            Log.d("adjust_log", "requestBaseConfig已经请求过了: ")
            handleDesktopIcon()
            return
        }
        lifecycleScope.launch {
            val baseBean = withContext(Dispatchers.IO) {
                try {
                    // The call runs on the IO dispatcher. On an exception, the desktop icon
                    // callback is still set up and null is returned, so nothing below runs.
                    repo_mao.getBaseConfigValue("随机-甜心壁纸", "随机数-甜心壁纸")
                } catch (e: Exception) {
                    Log.d(TAG, "requestBaseConfig: 接口异常")
                    handleDesktopIcon()
                    null
                }
            }
            baseBean?.let {
                val apkConfigBean = it.apkList
                if (apkConfigBean != null && apkConfigBean.isNotEmpty()) {
                    val baseConfigBean = apkConfigBean[0]
                    Log.d("adjust_log", "后台配置 " + "configValue: ${baseConfigBean.configValue}")
                    // r is in 0..999 and pro is configValue times 100. For example, configValue 3
                    // gives pro 300, so r values 0..300 (301 of 1000) choose an immediate report.
                    val r = Random().nextInt(1000)
                    val pro = baseConfigBean.configValue * 100
                    // Storing pro here is what makes the early return above skip later fetches.
                    AppEnterConfig.activeRandomNumFloat = pro

                    Log.d("adjust_log", "随机数（0 ~ 1000）: $r "+ "后台配置数（* 100）: $pro")
                    val isRightNowReport = r <= pro
                    if (isRightNowReport){
                        Log.d("adjust_log", "直接进行日活上报: ")
                    }else{
                        Log.d("adjust_log", "进入详情页再进行日活上报: ")
                    }
                    AppEnterConfig.isRightNowReport = isRightNowReport
                    // Runs after isRightNowReport is set, because handleDesktopIcon reads that
                    // flag to decide whether to register.
                    handleDesktopIcon()
                } else {
                    Log.d(TAG, "requestBaseConfig: 后台未配置数据")
                    handleDesktopIcon()
                }
            }

        }
    }

    /**
     * Two independent requests, with codes "160" and "161", fill homePop and rewardHomePop. Errors
     * are swallowed and leave the earlier values in place.
     */
    private fun requestDrainageConfigs(){
        CommonRepo.getDrainageConfigs("160")
            .subscribe({ bean -> applyDrainageHomePop(bean) },
                { _ -> ignoreDrainageHomePopError() }).also { addRequest(it) }
        CommonRepo.getDrainageConfigs("161")
            .subscribe({ bean -> applyDrainageFloatPop(bean) },
                { _ -> ignoreDrainageFloatPopError() }).also { addRequest(it) }
    }

    private fun applyDrainageHomePop(bean: HomePopBean){
        val result = bean.result
        // Only the first entry is used; a null or empty list keeps the current homePop.
        if (result != null && result.isNotEmpty()){
            val data = result.first()
            FzApp.instance.homePop = data
        }

    }

    private fun ignoreDrainageHomePopError(){
    }

    private fun applyDrainageFloatPop(bean: HomePopBean){
        val result = bean.result
        // Same rule as the home popup: the first entry goes into rewardHomePop, and an empty list
        // changes nothing.
        if (result != null && result.isNotEmpty()){
            val data = result.first()
            FzApp.instance.rewardHomePop = data
        }

    }

    private fun ignoreDrainageFloatPopError(){
    }

    /**
     * 请求详情页弹窗配置
     */
    private fun requestDrainageDetailConfig(){
        // Requested once in each onCreate, whether or not consent is still pending.
        CommonRepo.getDrainageConfigs("159")
            .subscribe({ bean -> applyDrainageDetailPop(bean) },
                { _ -> ignoreDrainageDetailPopError() }).also { addRequest(it) }
    }

    private fun applyDrainageDetailPop(bean: HomePopBean){
        val result = bean.result
        // The first entry becomes discountHomePop; a null or empty list changes nothing.
        if (result != null && result.isNotEmpty()){
            val data = result.first()
            FzApp.instance.discountHomePop = data
        }

    }

    private fun ignoreDrainageDetailPopError(){
    }

    /**
     * 请求读写权限
     */
    private fun requestStoragePermissions() {
        val hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

        val phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED

        // Only when both permissions are already granted does it go straight to the switches.
        // Otherwise the answer arrives in onRequestPermissionsResult, which then runs requestUid
        // and fetchSwitch.
        if (hasWritePermission && phoneStatePermission) {
            //去直接请求开关
            fetchSwitch()
        } else {
            // Android 10及以上版本需要申请不同权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 on, only the storage permission is requested; below that, the phone
                // state permission is requested as well.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    permissionRequestCode
                )
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                    ),
                    permissionRequestCode
                )
            }

        }
    }

    /**
     * Builds the current device record, filling empty values from the saved history record. An
     * imei that starts with "FAKE" or "fake" is also replaced from history. The record then
     * decides whether a new union id must be fetched.
     */
    private fun requestUid() {
        val historyDeviceParamDto = FzPref.getDeviceParamDto()
        var oaid = BaseHttpParamUtils.getOaid()
        var imei = BaseHttpParamUtils.getImei()
        var androidId = BaseHttpParamUtils.getAndroidId()
        Log.d("adjust_log", "requestUid--- old oaid: $oaid old imei: $imei old androidId: $androidId")
        if (historyDeviceParamDto != null) {
            if (TextUtils.isEmpty(oaid)) {
                oaid = historyDeviceParamDto.oaid
            }

            // 空的或伪造的imei改用历史记录中的值
            if (!TextUtils.isEmpty(imei)) {
                if (imei.startsWith("FAKE")) {
                    imei = historyDeviceParamDto.imei
                } else if (imei.startsWith("fake")) {
                    imei = historyDeviceParamDto.imei
                }
            } else {
                imei = historyDeviceParamDto.imei
            }

            if (TextUtils.isEmpty(androidId)) {
                androidId = historyDeviceParamDto.androidId
            }

        }
        Log.d("adjust_log", "requestUid--- new oaid: $oaid old imei: $imei old androidId: $androidId")
        val newDeviceParamDto = DeviceParamDto()
        newDeviceParamDto.oaid = oaid
        newDeviceParamDto.imei = imei
        newDeviceParamDto.androidId = androidId

        val needRequestUid = needUidRequest(historyDeviceParamDto, newDeviceParamDto)
        if (needRequestUid) {
            Log.d("adjust_log", "requestUid--- needRequestUid: ")
            // The new record is saved before the request, so the next launch compares against it,
            // even if this request fails.
            FzPref.setDeviceParamDto(newDeviceParamDto)
            val disposable = DeviceRepo.getUid(newDeviceParamDto)
                .subscribe({ unionIdResult ->
                    handleUnionIdResult(unionIdResult)
                }, { throwable ->
                    logUnionIdError(throwable)
                })
            addRequest(disposable)
        } else {
            // When the ids have not changed, the existing union id is reused and the login and
            // config steps start directly.
            guestLogin()
            //获取通用配置
            requestCommonConfigs()
        }

    }

    private fun handleUnionIdResult(unionIdResult: UnionIdResult?) {
        unionIdResult?.let {
            // Neither detail entry nor immediate report: the union id event is marked as pending.
            // Otherwise both AdjustHelper union id hooks fire now and the pending mark is cleared.
            if (!AppEnterConfig.isEnterDetail && !AppEnterConfig.isRightNowReport){
                AppEnterConfig.isNeedAfterReportUnionId = true
            }else{
                Log.d("adjust_log", "unionId获取成功 onAfferGetUnionId: ")
                AdjustHelper.onAfferGetUnionId(this)
                AdjustHelper.onAfterGetUnionId(this)
                AppEnterConfig.isNeedAfterReportUnionId = false
            }


            Log.d("adjust_log", "requestUid--- code: ${unionIdResult.code} message: ${unionIdResult.message}")
            unionIdResult.data?.let { data ->
                if (!TextUtils.isEmpty(data.unionId)) {
                    Log.d("adjust_log", "requestUid--- unionId: ${data.unionId}")
                    val unionId = data.unionId!!
                    FzPref.reportInfoUnionid = unionId

                    guestLogin()
                    //获取通用配置
                    requestCommonConfigs()

                    reportDeviceInfo()
                }
            }
        }
    }

    private fun logUnionIdError(throwable: Throwable) {


        // A failed request follows the same report-now or mark-pending rule as a successful one,
        // but no login or config steps follow it.
        if (!AppEnterConfig.isEnterDetail && !AppEnterConfig.isRightNowReport){
            AppEnterConfig.isNeedAfterReportUnionId = true
        }else{
            Log.d("adjust_log", "unionId获取失败 onAfferGetUnionId: ")
            AdjustHelper.onAfferGetUnionId(this)
            AdjustHelper.onAfterGetUnionId(this)
            AppEnterConfig.isNeedAfterReportUnionId = false
        }
    }

    private suspend fun showSplashAd() {
        // 在主线程上准备广告
        withContext(Dispatchers.Main) {
            // The ad dialog is shown only when both the ad version switch and the general switch
            // are on. Otherwise the main screen opens at once.
            if (isAdVersionSwitchOn() && isGeneralSwitchOn()) {
                val splashDialog = SplashAllDialog.create(
                    "tt_kp_splash_code1",
                    "tt_kp_xxl_code1",
                    "tt_kp_splash_code2",
                    "tt_kp_xxl_code2",
                    false,
                    "开屏广告"
                )
                // The dialog calls fallbackAction when it is done, and that opens the main screen
                // and finishes this activity.
                splashDialog.fallbackAction = {
                    Log.d(TAG, "onSplashCompleted: ")
                    startMainActivity()
                }
                splashDialog.show(supportFragmentManager,"splashall")
            }else{
                startMainActivity()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Written only on the first launch, so installDate keeps the date of the first start.
        if (FzPref.installDate.isEmpty()){
            FzPref.installDate = DateUtils.getYearMonthDay()
        }
        MobEventTracker.trackSplashActivity(this)

        //检查是否显示用户权限
        if (AppEnterConfig.isShowUserPermissionNotice){
            //显示用户申请权限通知弹窗
            val permissionNoticeDialog = PermissionNoticeDialog()
            // Runs once the user accepts the notice. It records consent, clears the notice flag,
            // initialises the SDKs and then starts the same requests as the else branch.
            permissionNoticeDialog.onPermissionResult = { requestPermissionSucc ->
                requestBaseConfig()
                Log.d("adjust_log", "onRequestPermission: ")
                FzPref.ttLoginFirstReportDate = DateUtils.getYearMonthDay()
                AppEnterConfig.isShowUserPermissionNotice = false
                AppEnterConfig.isAgreePrivacy = true
                //初始化sdk
                initSdkAndFetch(requestPermissionSucc)
                //请求开关数据
                if (requestPermissionSucc) fetchSwitch()
                //请求uid
                requestUid()
            }
            // Declining the notice closes the app's launch screen without starting any request.
            permissionNoticeDialog.onCancel = {
                finish()
            }
            permissionNoticeDialog.show(supportFragmentManager,"permissionNotice")
        }else{
            //获取后台公共配置
            requestBaseConfig()
            //请求uid
            requestUid()
            //请求开关数据
            fetchSwitch()
        }

        // On the first launch of a new day, every daily report flag is cleared and the ad show
        // count is reset to 0, so each report can be sent again that day.
        if (yearMonthDay != ReportPref.getSavedDate()){
            //新的一天
            ReportPref.setSavedDate(yearMonthDay)
            ReportPref.setReportApp(false)
            ReportPref.setReportMain(false)
            ReportPref.setReportDtDetail(false)
            ReportPref.setReportDtDesktopFunc(false)
            ReportPref.setReportDtLockFunc(false)
            ReportPref.setReportDtUnlockFunc(false)
            ReportPref.setDataReported(false)
            ReportPref.setReportJtDesktopFunc(false)
            ReportPref.setReportJtLockFunc(false)
            ReportPref.setReportJtUnlockFunc(false)
            ReportPref.setReportUseAnyFunc(false)
            FzPref.cpAdShowCount = 0
        }

        requestDrainageDetailConfig()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode == permissionRequestCode){
            // Each result is matched to the permission at the same index. A granted or denied
            // phone state permission either calls the AdjustHelper hook now or sets the pending
            // flag, following the same rule as the union id.
            for ((index, result) in grantResults.withIndex()) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    permissionDenied = true
                }

                if (permissions[index] == Manifest.permission.WRITE_EXTERNAL_STORAGE && result == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "读写权限获取成功")
                }
                if (permissions[index] == Manifest.permission.READ_PHONE_STATE) {
                    if (result == PackageManager.PERMISSION_GRANTED){
                        Log.d("adjust_log", "设备权限获取成功")
                        if (!AppEnterConfig.isEnterDetail && !AppEnterConfig.isRightNowReport){
                            AppEnterConfig.isNeedAfterReportPermission = true
                            AppEnterConfig.isAfterPermissionSucc = true
                        }else{
                            Log.d("adjust_log", "设备权限获取成功 onAfferPermission")
                            AdjustHelper.onAfferPermission(this)
                            AppEnterConfig.isNeedAfterReportPermission = false
                            AppEnterConfig.isAfterPermissionSucc = true
                        }
                    }else{
                        Log.d("adjust_log", "设备权限获取失败")
                        if (!AppEnterConfig.isEnterDetail && !AppEnterConfig.isRightNowReport){
                            AppEnterConfig.isNeedAfterReportPermission = true
                            AppEnterConfig.isAfterPermissionFail = true
                        }else{
                            Log.d("adjust_log", "设备权限获取失败 onAfferPermissionNotGranted")
                            AdjustHelper.onAfferPermissionNotGranted(this)
                            AppEnterConfig.isNeedAfterReportPermission = false
                            AppEnterConfig.isAfterPermissionFail = true
                        }
                    }


                }
            }
            // Runs whatever the results were, so launch continues even when permissions are
            // denied.
            requestUid()
            //请求开关数据
            fetchSwitch()
        }
    }
}
