/*
 * Runs the app's cold-start sequence behind a looping loading GIF, then opens MainActivity.
 * onCreate launches one coroutine that walks numbered steps in order. Each callback-based step
 * (privacy dialog, permission prompt, splash ad dialog, Rx network calls) is wrapped in
 * suspendCoroutine, so the coroutine waits until a listener or consumer resumes it. The splash ad
 * runs as a child job alongside the network steps and is joined just before navigation. Results
 * pass between steps through FzPref, AppEnterConfig and FzApp rather than return values, so later
 * steps such as guest login depend on earlier ones having written there.
 */
package com.welsatec.fz.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.adui.SplashRawDialog
import com.welsatec.fz.config.AggAgentManager
import com.welsatec.fz.config.AppEnterConfig
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.CommonRepo
import com.welsatec.fz.http.DeviceRepo
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.agreement_api
import com.welsatec.fz.http.isSwitchOpen
import com.welsatec.fz.http.repo_mao
import com.welsatec.fz.http.bean.ConfigBean
import com.welsatec.fz.http.bean.DeviceParamDto
import com.welsatec.fz.http.bean.HomePopBean
import com.welsatec.fz.http.bean.LoginBean
import com.welsatec.fz.http.bean.UserInfoBean
import com.welsatec.fz.http.bean.BaseResult
import com.welsatec.fz.http.bean.UnionIdResult
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.main.MainActivity
import com.welsatec.fz.ui.permission.PrivacyDialog
import app.tracking.DateUtil
import viewbinding.ActivitySplashBinding
import device.AppUtils
import appconfig.AppConfig
import appconfig.AdConfig2
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import java.util.Random

class SplashActivity : BaseActivity() {

    /**
     * Lazily inflated so the layout is created on first access, from BaseActivity or from the
     * Glide call below.
     */
    override val binding: ActivitySplashBinding by lazy {
        ActivitySplashBinding.inflate(LayoutInflater.from(this))
    }
    companion object{
        /**
         * Shared tag for every step log in this class and its nested consumers, so the whole
         * startup trace can be filtered with one tag.
         */
        const val LOG_TAG="[Splash流程]"
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        // Cached as soon as the activity starts, before any consent or network step, so it is
        // recorded even if the user later refuses the privacy dialog.
        AggAgentManager.instance.cacheEvent("onDesktopIconStart")
        val fzPref = FzPref.instance
        // installDate is written only when it is still empty, so it keeps the day of the first
        // launch and later starts leave it unchanged.
        if (fzPref.installDate.isEmpty()) {
                val yearMonthDay = DateUtil.getYearMonthDay()
                fzPref.installDate = yearMonthDay
        }

        Glide.with(this)
            .asGif()
            .load(R.drawable.splash_loading)
            .into(binding.loadingImage)

        // 启动协程处理初始化流程
        lifecycleScope.launch {
            // 0. 获取协议
            val agreement = runCatching {
                // runCatching turns any failure of the agreement request into null, so a network
                // error only skips setAgreement and startup continues.
                agreement_api.getAgreement()
            }.getOrNull()
            if (agreement != null) {
                Log.v(LOG_TAG, "【0】获取用户协议成功")
                AppConfig.instance.setAgreement(agreement)
            }


            // 1. 用户同意 用户隐私协议，不同意则关闭页面
            if (userAgreePrivacy() == false) {
                // Only an explicit false ends startup. userAgreePrivacy returns null when consent
                // was already stored, and null passes this check just like true.
                finish()
                return@launch
            }


            // 2. 获取 所有的开关
            fetchAllSwitches()

            // 3. 请求 运行时权限
            requestPhonePermission()

            // 4. 展示 开屏广告，异步进行
            val jobSplashAd = launch {
                // 等待 FzApp 中的 SDK 就绪
                while(!FzApp.instance.ttSdkReady) {
                    // Polls every 64 ms instead of waiting on a callback. Because this child
                    // shares the parent's scope, the parent's later steps keep running while it
                    // waits.
                    delay(64)
                }
                // Runs only after the SDK flag turns true; the jobSplashAd.join() below then waits
                // for the ad dialog to finish.
                showSplashAd()
            }

            // 请求配置
            loadConfigs()

            // 5. 随机数
            requestRandomNum0()

            // 6. 获取 UnionId，成功后上报设备信息
            if (fetchUnionId() == true) {
                // Skipped both when the uid request fails (false) and when device data is
                // unchanged (null), since only a true result passes.
                reportDeviceInfo()
            }
            // Reached whether or not the uid step succeeded, so these calls always run once per
            // launch after step 6.
            AggAgentManager.instance.logReportStrategy()
            AggAgentManager.instance.reportAggEvent()

            // 7. 游客登录
            guestLogin2()
            // Guest login must come after fetchUnionId, because guestLogin2 only logs in once
            // reportInfoUnionid has been stored.
            Log.v(LOG_TAG, "游客登录 完成")

            // 8. 请求 用户信息
            requestUserInfo()
            // Runs after guest login so the user-info request can use any token that step just
            // stored in FzPref.
            Log.v(LOG_TAG, "用户信息 完成")

            // 9. 等待开屏完成
            jobSplashAd.join()
            // If the ad already finished during the earlier steps, join returns at once; otherwise
            // navigation waits for the dialog's finish listener.
            Log.v(LOG_TAG, "广告展示 完成")

            // 10. 进入主界面
            startMainActivity()
        }
    }

    /**
     * Builds one pipe-separated key list and asks isSwitchOpen about all switches in a single
     * request instead of one call per key.
     */
    private suspend fun fetchAllSwitches() {
        val stringBuilder: StringBuilder = StringBuilder()
        stringBuilder.append("tt_general_switch").append("|")
            .append("tt_ad_version_switch_code").append("|")
            .append("tt_main_cp_switch").append("|")
            .append("tt_exit_detail_switch_code").append("|")
            .append("tt_no_action_switch_code").append("|")
            .append("tt_xqy_detail_fun_switch").append("|")
            .append("tt_xqy_detail_list_switch").append("|")
            .append("page_xxl_switch_code").append("|")
            .append("tt_give_up_video_switch_code").append("|")
            .append("second_splash_switch_code").append("|")
            .append("tt_video_exchange_member_switch_code")
        // Only the success log depends on a non-null result; a null result is ignored and the
        // sequence continues.
        isSwitchOpen(stringBuilder.toString())?.let {
            Log.v(LOG_TAG, "【2】猫头鹰开关，请求成功 $it")
        }
    }

    private suspend fun requestUserInfo() {
        // Bridges the Rx callback into a suspension. Success and error both resume with Unit, so a
        // failed request never blocks startup. The result is stored in FzPref as Gson JSON.
        suspendCoroutine<Unit> { continuation ->
            UserRepo.getUserInfo().subscribe(object : Consumer<UserInfoBean?> {
                override fun accept(result: UserInfoBean?) {
                    // When the bean or its result is null, nothing is written and any previously
                    // cached userInfo is kept.
                    result?.result?.let { data ->
                         val toJson = Gson().toJson(data)
                            FzPref.instance.userInfo = toJson

                    }
                    continuation.resume(Unit)
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    continuation.resume(Unit)
                }
            }).also(::addRequest)
        }
    }

    /**
     * Fire-and-forget request. It is not awaited, so its result may arrive after MainActivity has
     * started; errors are swallowed by the empty consumer.
     */
    private fun requestNewUserGuideConfigs() {
        Log.v(LOG_TAG, "【4】请求配置 - 新人引导壁纸列表")
        CommonRepo.getCommonConfigs("146", "149").subscribe(object :
            Consumer<ConfigBean?> {
            override fun accept(t: ConfigBean?) {
                // Only the first config entry's configInfo is kept as the guide wallpaper list.
                t?.result?.get(0)?.configInfo?.let {
                    Log.v(LOG_TAG, "【4】请求配置 - 新人引导壁纸列表 - 成功")
                    FzPref.instance.guideWpList = it
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {

            }
        }).also(::addRequest)
    }

    /**
     * Suspends until the login request answers. When the condition below fails it returns at once
     * without any request.
     */
    private suspend fun guestLogin2() {
        // 游客登录
        val fzPref = FzPref.instance

        // Login runs only when no token is stored yet and a union id already exists, e.g. first
        // launch after fetchUnionId succeeded. With a token already saved, the step is a no-op.
        if (fzPref.token.isEmpty() && fzPref.reportInfoUnionid.length > 0) {
            Log.d(LOG_TAG, "token: ${fzPref.token}")
            suspendCoroutine<Unit> { continuation ->
                UserRepo.login("", "", "", 0).subscribe(
                    LoginConsumer(continuation),
                    Consumer<Throwable> { throwable ->
                        Log.e(TAG, "游客登录失败: ${throwable.message}")
                        // On failure the coroutine still resumes, so startup goes on without a
                        // token.
                        continuation.resume(Unit)
                    }
                ).also(::addRequest)
            }
        }
    }

    /**
     * Returns true when the current OAID from AppUtils.getOaid() is empty, or when there is no
     * stored record. Otherwise IMEI, androidId and OAID are checked in that order, and the first
     * field that differs and is non-empty decides. Example: stored imei "A", current imei "" gives
     * no change for that field, so androidId is checked next.
     */
    private fun isDeviceInfoChanged(
        lastDeviceInfo: DeviceParamDto?,
        curDeviceInfo: DeviceParamDto
    ): Boolean {
        var deviceInfoChanged = true
        val oaid = AppUtils.getOaid()
        if (TextUtils.isEmpty(oaid)) {
            return true
        }
        if (lastDeviceInfo != null) {
            // 判断IMEI是换了
            deviceInfoChanged = !(lastDeviceInfo.imei.equals(curDeviceInfo.imei) || TextUtils.isEmpty(
                curDeviceInfo.imei
            ))
            // 判断androidId 是否换了
            if (!deviceInfoChanged) {
                deviceInfoChanged =
                    !(lastDeviceInfo.androidId.equals(curDeviceInfo.androidId) || TextUtils.isEmpty(
                        curDeviceInfo.androidId
                    ))
            }
            // 判断oaid 是否换了
            if (!deviceInfoChanged) {
                deviceInfoChanged =
                    !(lastDeviceInfo.oaid.equals(curDeviceInfo.oaid) || TextUtils.isEmpty(curDeviceInfo.oaid))
            }
        }
        return deviceInfoChanged
    }


    // 启动主界面
    private fun startMainActivity() {
         // Launched after every step has finished, and the splash is finished so Back from the
         // main screen does not return here.
         startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * 上报设备信息
     */
    private suspend fun reportDeviceInfo() {
        // Always resumes: directly when the success flag is already set, otherwise through one of
        // the two consumers below.
        suspendCoroutine<Unit> { continuation ->
            val lastDeviceInfo = FzPref.instance.isReportDeviceInfoSucc
            // 只上报一次，上报成功后，不在上报
            if (!lastDeviceInfo) {
                Log.v(LOG_TAG, "【7】上报设备信息")
                // DeviceReportConsumer sets the success flag only on code 0, so a failed report is
                // sent again on the next launch.
                DeviceRepo.reportDeviceInfo().subscribe(DeviceReportConsumer(
                    continuation,
                ), DeviceReportErrorConsumer(continuation),
                ).also(::addRequest)
            } else {
                Log.e(LOG_TAG, "【7】上报设备信息 - 失败")
                continuation.resume(Unit)
            }
        }
    }


    /**
     * Starts three independent requests without awaiting them. Their results land in FzApp and
     * FzPref whenever they arrive.
     */
    private fun loadConfigs() {
        requestCustomerServiceConfig()
        requestDrainageConfigs()
        requestNewUserGuideConfigs()

    }

    private fun requestDrainageConfigs() {
        Log.v(LOG_TAG, "【4】请求配置 - 壁纸列表首项目")
        CommonRepo.getDrainageConfigs("160").subscribe(object :
            Consumer<HomePopBean?> {
            override fun accept(t: HomePopBean?) {
                // A null bean gives a null result, which isNullOrEmpty treats as empty. So past
                // this check both t and result are non-null with at least one element.
                if (!t?.result.isNullOrEmpty()) {
                    val homePop = t!!.result!!.get(0)
                    Log.v(LOG_TAG, "【4】请求配置 - 壁纸列表首项目 - 成功")
                    // Only the first element is kept; the second request below fills homePopSecond
                    // the same way.
                    FzApp.instance.homePopMain = homePop
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {

            }
        }).also(::addRequest)

        Log.v(LOG_TAG, "【4】请求配置 - 周边定制")
        CommonRepo.getDrainageConfigs("161").subscribe(object :
            Consumer<HomePopBean?> {
            override fun accept(t: HomePopBean?) {
                if (!t?.result.isNullOrEmpty()) {
                    val homePop = t!!.result!!.get(0)
                    Log.v(LOG_TAG, "【4】请求配置 - 周边定制 - 成功")
                    FzApp.instance.homePopSecond = homePop
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {

            }
        }).also(::addRequest)
    }

    /**
     * Same pattern as requestDrainageConfigs: a single unawaited request whose first item goes to
     * homePopThird.
     */
    private fun requestCustomerServiceConfig() {
        Log.v(LOG_TAG, "【4】请求配置 - 在线客服")
        CommonRepo.getDrainageConfigs("159").subscribe(object :
            Consumer<HomePopBean?> {
            override fun accept(t: HomePopBean?) {
                if (!t?.result.isNullOrEmpty()) {
                    val homePop = t!!.result!!.get(0)
                    Log.v(LOG_TAG, "【4】请求配置 - 在线客服 - 成功")
                    FzApp.instance.homePopThird = homePop
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {

            }
        }).also(::addRequest)
    }


    /**
     * Resolves to null when no prompt is needed. After a prompt, it resolves to true or false from
     * onRequestPermissionsResult. The caller ignores the value and only waits for it.
     */
    private suspend fun requestPhonePermission(): Boolean? {
        return suspendCoroutine { continuation ->
            // 保存 continuation，以便在权限结果回调中恢复
            permissionContinuation = continuation

            // Prompts only when the ad flag is 1, no earlier prompt was recorded, READ_PHONE_STATE
            // is not held and the API level is below 29. Any other case resumes at once.
            if (AdConfig2.instance.flag == 1
                && !AppEnterConfig.instance.isAlreadyRequestPermission
                && !hasPermission(Manifest.permission.READ_PHONE_STATE)
                && android.os.Build.VERSION.SDK_INT < 29
            ) {
                // The listed channel values skip the prompt even when all other conditions hold.
                when (AppUtils.getChannel()) {
                    "10050111", "10050109", "10050110", "10050108", "10050112" -> {
                        Log.v(LOG_TAG, "【3】无需请求 运行时权限")
                        continuation.resume(null)
                    }

                    else -> {
                        Log.v(LOG_TAG, "【3】请求 运行时权限")
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.READ_PHONE_STATE),
                            PHONE_PERMISSION_REQUEST_CODE
                        )
                        // Recorded right after the prompt so this branch is skipped on later runs
                        // while the flag stays set.
                        AppEnterConfig.instance.isAlreadyRequestPermission = true
                    }
                }
            } else {
                Log.v(LOG_TAG, "【3】无需请求 运行时权限")
                continuation.resume(null)
            }
        }
    }

    /**
     * Decides once whether daily-active reporting fires now, caching the fetched threshold so
     * later launches return early.
     */
    private suspend fun requestRandomNum0(): Boolean {
        // 已配置了 随机数， 则直接返回成功
        if (AppEnterConfig.instance.activeRandomNumFloat != -1f) {
            Log.v(LOG_TAG, "【5】日活上报随机数 - 已有缓存")
            return true
        }
        Log.v(LOG_TAG, "【5】日活上报随机数 - 开始请求")
        // Runs the blocking repo call on the IO dispatcher; any exception becomes null, and the
        // function then returns false.
        val configResult = withContext(Dispatchers.IO) {
            try {
                repo_mao.getBaseConfigValue(
                    "随机-甜心壁纸",
                    "随机数-甜心壁纸"
                );
            } catch (e: Exception) {
                Log.e(LOG_TAG, "【5】请求配置 - 日活上报随机数 - 出错")
                return@withContext null
            }
        }

        if (configResult == null) {
            return false
        }
        if (configResult.apkList.isNullOrEmpty()) {
            Log.e(LOG_TAG, "【5】请求配置 - 日活上报随机数 - 后台未配置数据")
            return false
        }

        val config = configResult.apkList!!.get(0)
        Log.v(LOG_TAG, "【5】请求配置 - 日活上报随机数 - 后台配置值：${config.configValue}")

        Log.v("[日活上报]", "后台随机数: ${config.configValue}")
        val localRandom = Random().nextInt(1000) // 0-999
        // Scales the backend value to the 0-999 range of localRandom. Example: configValue 2.5
        // gives 250, so draws 0 to 250 report now, 251 out of 1000 values.
        val backendNumber = config.configValue * 100 // 转换为千分比
        var r = AppEnterConfig.instance
        r.activeRandomNumFloat = backendNumber
        r.rightNowReport = localRandom <= backendNumber
        Log.v("[日活上报]", "rightNowReport计算 - 本地 $localRandom - 后台$backendNumber")
        return true
    }

    // 获取UID
    private suspend fun fetchUnionId(): Boolean? {
        // Resolves to true or false after a uid request, or to null when device data is unchanged
        // and no request is sent.
        return suspendCoroutine { continuation ->
            val fzPref = FzPref.instance
            val lastDeviceInfo = fzPref.deviceParamDto
            val tOAID = AppUtils.getCurrentOaid()
            var imei = AppUtils.getImei()
            val tAndroidId = AppUtils.getAndroidId()

            var finalOaid = tOAID
            var finalImei = imei
            var finalAndroidId = tAndroidId

            // 判断本地设备数据是否有变化
            if (lastDeviceInfo != null) {
                // Any current value that is empty falls back to the stored one, and a FAKE/fake
                // IMEI is replaced too. Missing data therefore matches the stored record and does
                // not count as a change.
                if (TextUtils.isEmpty(tOAID)) {
                    finalOaid = lastDeviceInfo.oaid
                }
                if (!TextUtils.isEmpty(finalImei)) {
                    if (finalImei.contains("FAKE") || finalImei.contains("fake")) {
                        finalImei = lastDeviceInfo.imei
                    }
                } else {
                    finalImei = lastDeviceInfo.imei
                }
                if (TextUtils.isEmpty(tAndroidId)) {
                    finalAndroidId = lastDeviceInfo.androidId
                }
            }

            val curDeviceParam = DeviceParamDto()
            curDeviceParam.oaid = finalOaid
            curDeviceParam.imei = finalImei
            curDeviceParam.androidId = finalAndroidId

            // 判断设备信息是否有变化
            val isDeviceInfoChanged = isDeviceInfoChanged(lastDeviceInfo, curDeviceParam)
            if (isDeviceInfoChanged) {
                Log.v(LOG_TAG, "【6】uid - 有变化")
                // The new parameters are saved only once getUid returns a uid, so a failed
                // request is made again on the next launch.
                DeviceRepo.getUid(curDeviceParam).subscribe(
                    UnionIdConsumer(Continuation(continuation.context) { r ->
                        if (r.getOrNull() == true) {
                            fzPref.deviceParamDto = curDeviceParam
                        }
                        continuation.resumeWith(r)
                    }),
                    UnionIdErrorConsumer(continuation),
                ).also(::addRequest)
            } else {
                Log.v(LOG_TAG, "【6】uid - 没有变化")
                // null here tells onCreate to skip the device report, since nothing changed.
                continuation.resume(null)
            }
        }
    }

    // 展示开屏
    private suspend fun showSplashAd() {
        // Shows the ad only when flag is 1 and adCount is 1. Otherwise it resumes at once so the
        // joined job finishes immediately.
        suspendCoroutine<Unit> { continuation ->
            val adConfig2 = AdConfig2.instance
            val result = adConfig2.flag == 1 && adConfig2.adCount == 1

            if (!result) {
                Log.d(LOG_TAG, "不展示开屏")
                continuation.resume(Unit)
            } else {
                // 展示原生开屏
                val dialog = SplashRawDialog.newInstance(AdConfig2.instance.ageFlag == 1)
                // The only resume path for the shown ad, so the coroutine stays suspended until
                // the dialog reports it has finished.
                dialog.setOnFinishListener {
                    Log.d(LOG_TAG, "开屏完成")
                    continuation.resume(Unit)
                }
                dialog.show(supportFragmentManager, "splash_")
            }
        }
    }

    /**
     * Resolves to true or false from the dialog buttons, or null when consent is already stored
     * and no dialog is shown.
     */
    private suspend fun userAgreePrivacy(): Boolean? {
        return suspendCoroutine { continuation ->
            if (!AppEnterConfig.instance.isAgreePrivacy) {
                Log.v(LOG_TAG, "【1】展示 用户隐私协议")
                val privacyPop = PrivacyDialog()
                privacyPop.setAgreeListener {
                    // Consent is saved before resuming, so the dialog is not shown on later
                    // launches.
                    AppEnterConfig.instance.isAgreePrivacy = true
                    Log.v(LOG_TAG, "【1】用户同意 用户隐私协议")
                    continuation.resume(true)
                }
                privacyPop.setRefuseListener {
                    Log.v(LOG_TAG, "【1】用户不同意 用户隐私协议")
                    continuation.resume(false)
                }
                privacyPop.show(supportFragmentManager, "permissionNotice")
            } else {
                Log.v(LOG_TAG, "【1】无需展示 用户隐私协议")
                continuation.resume(null)
            }
        }
    }

    /**
     * Saves the token only when the response's errorCode is 0 and a result is present. Any other
     * response leaves the token empty, so the next launch tries guest login again.
     */
    class LoginConsumer(
        private val continuation: Continuation<Unit>
    ) : Consumer<LoginBean?> {

        override fun accept(loginBean: LoginBean?) {
            loginBean
                ?.takeIf { it.errorCode == 0 }
                ?.result?.let { result ->
                    FzPref.instance.token = result
                }
            // 保证协程一定能恢复
            continuation.resume(Unit)
        }
    }

    /**
     * Resolves true only for a non-empty unionId and false for a null bean or missing data.
     * fetchUnionId then uses that result to decide whether to save the new device parameters.
     */
    class UnionIdConsumer(
        private val continuation: Continuation<Boolean?>
    ) : Consumer<UnionIdResult?> {
        override fun accept(unionIdResult: UnionIdResult?) {
            if (unionIdResult != null) {
                if (unionIdResult.data != null && !TextUtils.isEmpty(unionIdResult.data.unionId)) {
                    Log.v(LOG_TAG, "【6】uid - 获取成功 - uid: ${unionIdResult.data.unionId}")
                    val unionId = unionIdResult.data.unionId

                    // 本地备份
                    FzPref.instance.reportInfoUnionid = unionId

                    // Resumes before the events below are cached. They still run in this callback,
                    // but the coroutine may continue first.
                    continuation.resume(true)

                    val agentManager = AggAgentManager.instance
                    agentManager.cacheEvent("onAfferGetUnionId")
                    agentManager.cacheEvent("onForceDeviceInfo")

                    AppEnterConfig.instance.let {
                        // Left pending in AppEnterConfig for later reporting, in the same way
                        // pendingReportPermission is set after the permission result.
                        it.pendingReportUidChange = "onAfferGetUnionId"
                    }
                } else {
                    Log.e(LOG_TAG, "【6】uid - 获取失败")
                    continuation.resume(false)
                }
            } else {
                Log.e(LOG_TAG, "【6】uid - 获取失败")
                continuation.resume(false)
            }
        }
    }


    /**
     * Treats any error as a failed uid fetch, so fetchUnionId resolves false and the device
     * parameters are not saved.
     */
    class UnionIdErrorConsumer(
        private val continuation: Continuation<Boolean?>
    ) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Log.e(LOG_TAG, "【6】uid - 获取失败")
            continuation.resume(false)
        }
    }

    /**
     * Sets the one-time success flag only on code 0, and resumes in both cases so startup
     * continues.
     */
    class DeviceReportConsumer(
        private val continuation: Continuation<Unit>
    ) : Consumer<BaseResult> {
        override fun accept(baseResult: BaseResult) {
            if (baseResult.code == 0) {
                FzPref.instance.isReportDeviceInfoSucc = true
                Log.v(LOG_TAG, "【7】上报设备信息 - 成功")
            } else {
                Log.e(LOG_TAG, "【7】上报设备信息 - 失败")
            }
            continuation.resume(Unit)
        }
    }

    /**
     * Errors resume without setting the success flag, so reportDeviceInfo tries again on the next
     * launch.
     */
    class DeviceReportErrorConsumer(
        private val continuation: Continuation<Unit>
    ) : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            Log.e(LOG_TAG, "【7】上报设备信息 - 失败")
            continuation.resume(Unit)
        }
    }

    /**
     * Set by requestPhonePermission and resumed once from onRequestPermissionsResult; it stays
     * null until the first permission step runs.
     */
    private var permissionContinuation: Continuation<Boolean?>? = null

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes fall through without touching permissionContinuation.
        when (requestCode) {
            PHONE_PERMISSION_REQUEST_CODE -> {
                // 检查读取电话状态权限
                val phoneStatePermissionIndex =
                    permissions.indices.firstOrNull { permissions[it] == Manifest.permission.READ_PHONE_STATE }
                // The index is looked up by permission name instead of assuming position 0. If the
                // name is absent, the request is treated as not granted.
                if (phoneStatePermissionIndex == null) {
                    permissionContinuation?.resume(false)
                }
                phoneStatePermissionIndex?.let { index ->
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        // The granted and denied branches both cache an event and set
                        // pendingReportPermission to the same name before resuming.
                        AggAgentManager.instance.cacheEvent("onAfferPermission")
                        AppEnterConfig.instance.pendingReportPermission = "onAfferPermission"
                        Log.v(LOG_TAG, "【3】用户同意 运行时权限")
                        // 权限已授予
                        permissionContinuation?.resume(true)
                    } else {
                        AggAgentManager.instance.cacheEvent("onAfferPermissionNotGranted")
                        AppEnterConfig.instance.pendingReportPermission =
                            "onAfferPermissionNotGranted"
                        Log.v(LOG_TAG, "【3】用户不同意 运行时权限")
                        // 权限被拒绝
                        permissionContinuation?.resume(false)
                    }
                }
            }

        }
    }


    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to pick out the
     * phone-state result.
     */
    private val PHONE_PERMISSION_REQUEST_CODE = 666

}
