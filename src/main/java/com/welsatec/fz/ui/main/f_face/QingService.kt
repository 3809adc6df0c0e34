package com.welsatec.fz.ui.main.f_face

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.welsatec.fz.config.FzPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import utils.AppUtils

/**
 * 无障碍服务
 */
class QingService : AccessibilityService() {

    companion object {
        const val TAG = "Qing"
        var instance: QingService? = null

        /**
         * Setting the WeChat caller clears the dialog's middle image. Nothing happens if no
         * service is connected or no dialog exists yet.
         */
        var wechatCaller: String? = null
            set(value) {
                field = value
                instance?.faceDialog?.removeMiddleImage()
            }

        var wechatInviteText: String? = null

        /**
         * Setting the WeChat nickname clears the dialog's top image.
         */
        var wechatNickname: String? = null
            set(value) {
                field = value
                instance?.faceDialog?.removeTopImage()
            }

        /**
         * Setting the QQ caller clears the dialog's bottom image.
         */
        var qqCaller: String? = null
            set(value) {
                field = value
                instance?.faceDialog?.removeBottomImage()
            }

        var qqNickname: String? = null

        /**
         * Below API 23 there is no runtime grant for overlays, so drawing is always allowed there.
         */
        fun canDrawOverlays(context: Context): Boolean {
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                true
            } else {
                Settings.canDrawOverlays(context)
            }
        }
    }

    /**
     * Filled in onServiceConnected. While null, the brand filter in showFaceOrHide falls to its
     * else branch and ignores no package.
     */
    private var phoneBrand: String? = null
    private var phoneModel: String? = null
    private var faceDialog: FaceBackgroundDialog? = null
    private var callerText: String = ""     //微信对方昵称
    private var accountText: String = ""    //QQ对方昵称
    /**
     * Flat pre-order copy of the last collected tree. All button and invite lookups read this list
     * rather than their rootNode argument, so collectNodes must run first on the same tree.
     */
    private val nodeList = ArrayList<AccessibilityNodeInfo>()

    //收集所有节点
    private fun collectNodes(node: AccessibilityNodeInfo?, layer: Int = 0, index: Int = 0) {
        if (null != node) {
            Logger.info(
                TAG, "node: " +
                        "[childCount: ${node.childCount}] " +
                        "[text: ${node.text}] " +
                        "[contentDescription: ${node.contentDescription}] " +
                        "[className: ${node.className}] " +
                        "($layer:$index) " +
                        "[viewIdResourceName: ${node.viewIdResourceName}]"
            )
            nodeList.add(node)
            if (0 == node.childCount) {
                val haveText = !node.text.isNullOrEmpty()
                if (haveText) {

                }
            } else {
                for (i in 0 until node.childCount) {
                    collectNodes(node.getChild(i), layer + 1, i)
                }
            }
        }
    }

    /**
     * True also when the list is empty. The WeChat branch takes an all-text-free tree as a
     * Flutter-rendered page and shows the Flutter popup.
     */
    private fun hasNoText(): Boolean {
        return nodeList.find { it.text.isNullOrEmpty().not() } == null
    }

    /** 查找微信对方昵称 */
    private fun findCallerText(node: AccessibilityNodeInfo, layer: Int) {
        if (callerText.isNullOrEmpty()) {
            if (0 == node.childCount) {
                val haveText = !node.text.isNullOrEmpty()
                if (haveText) {
                    callerText = node.text.toString()
                }
            } else {
                for (i in 0 until node.childCount) {
                    findCallerText(node.getChild(i), layer + 1)
                }
            }
        }
    }

    /**
     * 查找QQ对方昵称
     */
    private fun findAccountText(node: AccessibilityNodeInfo, layer: Int) {
        // Same search as findCallerText, writing accountText. It needs the same reset before each
        // call.
        if (accountText.isNullOrEmpty()) {
            if (0 == node.childCount) {
                val haveText = !node.text.isNullOrEmpty()
                if (haveText) {
                    accountText = node.text.toString()
                }
            } else {
                for (i in 0 until node.childCount) {
                    findAccountText(node.getChild(i), layer + 1)
                }
            }
        }
    }

    /**
     * Uses the first node whose text contains "邀请你". If that text also contains "视频" the mode is
     * 2, otherwise 1. With no such node the mode is 0.
     */
    private fun detectCallMode(rootNode: AccessibilityNodeInfo) {
        callMode = run {
            val inviteNode = nodeList.find { it.text?.contains("邀请你") ?: false }
            if (inviteNode == null) {
                0
            } else if (inviteNode.text.contains("视频")) {
                2
            } else {
                1
            }
        }
    }

    /** QQ接听语音通话(inviteMode = 1) */
    private fun clickAnswerVoiceCall(rootNode: AccessibilityNodeInfo) {
        // Exact match on contentDescription. Does nothing if no node matches.
        val buttonNode = nodeList.find { it.contentDescription == "接听语音通话" }
        buttonNode?.performAction(AccessibilityNodeInfo.ACTION_CLICK)
    }

    /** 微信挂断或拒绝(callMode = 1) */
    private fun clickHangUpOrReject(rootNode: AccessibilityNodeInfo) {
        val buttonNode = nodeList.find { it.contentDescription == "挂断" || it.contentDescription == "拒绝" }
        buttonNode?.performAction(AccessibilityNodeInfo.ACTION_CLICK)
    }

    /** QQ拒绝语音通话(inviteMode = 1) */
    private fun clickRejectVoiceCall(rootNode: AccessibilityNodeInfo) {
        val buttonNode = nodeList.find { it.contentDescription == "拒绝语音通话" }
        buttonNode?.performAction(AccessibilityNodeInfo.ACTION_CLICK)
    }

    /**
     * 微信呼叫模式（0：我是主叫，不显示皮肤）
     *          1：语音通话被叫
     *          2：视频通话被叫
     */
    private var callMode: Int = 0
        get() {
            return field
        }

    /**
     * QQ呼叫模式（0：我是主叫，不显示皮肤）
     *          1：语音通话被叫
     *          2：视频通话被叫
     */
    private var inviteMode: Int = 0

    private fun detectInviteMode(rootNode: AccessibilityNodeInfo) {
        inviteMode = run {
            val inviteNode = nodeList.find { it.text?.contains("邀请你") ?: false }
            if (inviteNode == null) {
                0
            } else if (inviteNode.text.contains("视频")) {
                2
            } else {
                1
            }
        }
    }

    /** 微信接听(callMode = 1) */
    private fun clickAnswerCall(rootNode: AccessibilityNodeInfo) {
        val buttonNode = nodeList.find { it.contentDescription == "接听" }
        buttonNode?.performAction(AccessibilityNodeInfo.ACTION_CLICK)
    }

    /** 微信接听(callMode = 2) */
    private fun clickAnswerCallAlt(rootNode: AccessibilityNodeInfo) {
        val buttonNode = nodeList.find { it.contentDescription == "接听" }
        buttonNode?.performAction(AccessibilityNodeInfo.ACTION_CLICK)
    }

    /** QQ接听语音通话(inviteMode = 2) */
    private fun clickAnswerVoiceCallButton(rootNode: AccessibilityNodeInfo) {
        val buttonNode = nodeList.find { it.contentDescription == "接听语音通话" }
        buttonNode?.performAction(AccessibilityNodeInfo.ACTION_CLICK)
    }

    /** 微信挂断或拒绝(callMode = 2) */
    private fun clickHangUpOrRejectAlt(rootNode: AccessibilityNodeInfo) {
        val buttonNode = nodeList.find { it.contentDescription == "挂断" || it.contentDescription == "拒绝" }
        buttonNode?.performAction(AccessibilityNodeInfo.ACTION_CLICK)
    }

    /** QQ拒绝语音通话(inviteMode = 2) */
    private fun clickRejectVoiceCallAlt(rootNode: AccessibilityNodeInfo) {
        val buttonNode = nodeList.find { it.contentDescription == "拒绝语音通话" }
        buttonNode?.performAction(AccessibilityNodeInfo.ACTION_CLICK)
    }

    /**
     * On API 31+ the service itself is the context and uses TYPE_ACCESSIBILITY_OVERLAY. Versions
     * 26–30 use TYPE_APPLICATION_OVERLAY, and older versions use TYPE_SYSTEM_ALERT.
     */
    private fun showFaceWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            faceDialog = FaceBackgroundDialog(this)
            faceDialog?.window?.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY)
            faceDialog?.show()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            faceDialog = FaceBackgroundDialog(applicationContext)
            faceDialog?.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            faceDialog?.show()
        } else {
            faceDialog = FaceBackgroundDialog(applicationContext)
            @Suppress("DEPRECATION")
            faceDialog?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            faceDialog?.show()
        }
    }

    private var popup: CalleePopup? = null

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        // A null event still tries to create or refresh the overlay.
        if (event == null) {
            showFaceGlobal()
            return
        }
        when (event.eventType) {
            AccessibilityEvent.TYPE_VIEW_CLICKED,
            AccessibilityEvent.TYPE_VIEW_LONG_CLICKED -> {
                Logger.warn(TAG, "EVENT ---> ${AccessibilityEvent.eventTypeToString(event.eventType)}")
                // A null package becomes the string "null", which matches neither branch, so
                // nothing is shown.
                showFaceForPackage(event.packageName?.toString().toString())
            }
            AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED -> {
                Logger.debug(TAG, "EVENT ---> ${AccessibilityEvent.eventTypeToString(event.eventType)} (${event.packageName})")
                val rootNode = event.source
                logRootNode(rootNode)
                if (event.packageName == "com.tencent.mm") {                // 微信
                    if (event.className == "com.tencent.mm.plugin.voip.ui.VideoActivity") {
                        Logger.verbose(TAG, "        【微信】（音视频页面）")
                        // Lower images are hidden before the switch check, so they are hidden on
                        // the call page even when the feature is off.
                        faceDialog?.hideLowerImages()
                        if (!FzPref.instance.isWechatCallingSwitch) return
                        // onAccessibilityEvent already runs on the main thread, so this block runs
                        // after the handler returns.
                        GlobalScope.launch(Dispatchers.Main) {
                            if (rootNode == null) {
                                Logger.error(TAG, "    node 为空！")
                                showWechatFriendPopup()
                            } else {
                                // Cleared first so nodes from an earlier event cannot satisfy the
                                // lookups.
                                nodeList.clear()
                                collectNodes(rootNode)
                                if (hasNoText()) {
                                    Logger.error(TAG, "    当前微信使用了 Flutter")
                                    showFlutterPopup()
                                } else {
                                    detectCallMode(rootNode)
                                    if (callMode == 0){
                                        Logger.error(TAG, "我是主叫，不用显示皮肤！")
                                        return@launch
                                    }
                                    // Reset so findCallerText searches this tree instead of
                                    // keeping the previous name.
                                    callerText = ""
                                    findCallerText(rootNode, 0)
                                    if (callerText.isEmpty()) {
                                        Logger.error(TAG, "查找对方昵称失败！")
                                    } else {
                                        showWechatPopup(rootNode, callerText)
                                    }
                                }
                            }
                        }
                        // Call pages return here and never reach showFaceOrHide, so the lower
                        // images are not shown again.
                        showFaceGlobal()
                        return
                    }
                } else if (event.packageName == "com.tencent.mobileqq") {  // QQ
                    if (event.className == "com.tencent.av.ui.VideoInviteActivity") {
                        Logger.verbose(TAG, "        【QQ】（音视频页面）")
                        faceDialog?.hideLowerImages()
                        if (!FzPref.instance.isQqCallingSwitch) return
                        GlobalScope.launch(Dispatchers.Main) {
                            if (rootNode == null) {
                                Logger.error(TAG, "    node 为空！")
                                showQqFriendPopup()
                            } else {
                                nodeList.clear()
                                collectNodes(rootNode)
                                detectInviteMode(rootNode)
                                if (inviteMode == 0) {
                                    Logger.error(TAG, "我是主叫，不用显示皮肤！")
                                    return@launch
                                }
                                accountText = ""
                                findAccountText(rootNode, 0)
                                if (accountText.isEmpty()) {
                                    Logger.error(TAG, "查找对方昵称失败！")
                                } else {
                                    showQqPopup(rootNode, accountText)
                                }
                            }
                        }
                        showFaceGlobal()
                        return
                    }
                }
                // Reached for every window change except the two call pages above.
                showFaceOrHide(event.packageName?.toString().toString(), rootNode)
                rootNode?.recycle()
            }
            AccessibilityEvent.TYPE_VIEW_FOCUSED,
            AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED,
            AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
            AccessibilityEvent.TYPE_VIEW_SCROLLED,
            AccessibilityEvent.TYPE_WINDOWS_CHANGED -> {
                // 这些事件不处理
            }
            else -> {
                Logger.verbose(TAG, "EVENT ---> ${AccessibilityEvent.eventTypeToString(event.eventType)}")
            }
        }
        showFaceGlobal()
    }

    /**
     * The dialog is created lazily and only once overlay drawing is allowed. Until then every
     * event retries. The top image is refreshed each time.
     */
    private fun showFaceGlobal() {
        GlobalScope.launch(Dispatchers.Main) {
            if (faceDialog == null) {
                if (canDrawOverlays(applicationContext)) {
                    showFaceWindow()
                }
            }
            faceDialog?.updateTopImage()
        }
    }

    private fun logRootNode(rootNode: AccessibilityNodeInfo?) {
        Logger.debug(TAG, "    rootNode: ${if (rootNode == null) "null" else "[ClassName: ${rootNode.className}] [Text: ${rootNode.text}]}]"}")
    }

    /**
     * Driven by click events. Unlike showFaceOrHide, no brand or input filter applies here.
     */
    private fun showFaceForPackage(packageName: String) {
        GlobalScope.launch(Dispatchers.Main) {
            if (packageName == "com.tencent.mm") {              // 微信
                Logger.verbose(TAG, "        【微信】")
                popup?.dismiss()
                if (faceDialog == null) {
                    if (canDrawOverlays(applicationContext)) {
                        showFaceWindow()
                    }
                }
                faceDialog?.updateMiddleImage()
            } else if (packageName == "com.tencent.mobileqq") { // QQ
                Logger.verbose(TAG, "        【QQ】")
                popup?.dismiss()
                if (faceDialog == null) {
                    if (canDrawOverlays(applicationContext)) {
                        showFaceWindow()
                    }
                }
                faceDialog?.updateBottomImage()
            }
        }
    }

    /**
     * Brand-specific packages whose window changes are ignored, so the skin state is left as it
     * was. Some only count when the event had no root node. Example: on OPPO,
     * "com.android.systemui" with a non-null root is not ignored and reaches the else branch,
     * which hides the lower images.
     */
    private fun showFaceOrHide(packageName: String, rootNode: AccessibilityNodeInfo? = null) {
        GlobalScope.launch(Dispatchers.Main) {
            val uphoneBrand = phoneBrand?.uppercase()
            val isIgnoredApp = when (uphoneBrand) {
                "OPPO" -> {
                    when (packageName) {
                        "com.google.android.marvin.talkback",
                        "com.coloros.securitykeyboard" -> true
                        "com.android.systemui",
                        "com.oppo.launcher" -> rootNode == null
                        else -> false
                    }
                }
                "VIVO" -> {
                    packageName == "com.vivo.upslide" ||
                            packageName == "com.vivo.secime.service"
                }
                "HUAWEI" -> {
                    packageName == "android" ||
                            ((packageName == "com.huawei.android.launcher" ||
                                    packageName == "com.huawei.intelligent") &&
                                    rootNode == null)
                }
                "HONOR" -> {
                    packageName == "android" ||
                            (packageName == "com.huawei.android.launcher" &&
                                    rootNode == null)
                }
                "REDMI" -> {
                    packageName == "com.miui.personalassistant" &&
                            rootNode == null
                }
                else -> false
            }

            when (phoneModel) {
                "HLK-AL00" -> {

                }
            }
            // Any package whose name contains "input" is skipped for every brand.
            if (packageName.contains("input") || isIgnoredApp) return@launch

            when (packageName) {
                "com.tencent.mm" -> {              // 微信
                    Logger.verbose(TAG, "        【微信】")
                    popup?.dismiss()
                    if (faceDialog == null) {
                        if (canDrawOverlays(applicationContext)) {
                            showFaceWindow()
                        }
                    }
                    faceDialog?.updateMiddleImage()
                }
                "com.tencent.mobileqq" -> { // QQ
                    Logger.verbose(TAG, "        【QQ】")
                    popup?.dismiss()
                    if (faceDialog == null) {
                        if (canDrawOverlays(applicationContext)) {
                            showFaceWindow()
                        }
                    }
                    faceDialog?.updateBottomImage()
                }
                "com.welsatec.cloudwpfun" -> {

                }
                else -> {
                    // Every other app hides the lower images.
                    Logger.verbose(TAG, "        【其它页面】($packageName)")
                    faceDialog?.hideLowerImages()
                }
            }
        }
    }

    /**
     * Clearing instance stops the companion setters from touching a dialog of this service.
     */
    override fun onInterrupt() {
        Logger.debug(TAG, "onInterrupt()")
        instance = null
        faceDialog = null
        popup = null
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        // Must be set before the companion setters can update this dialog.
        instance = this
        phoneBrand = AppUtils.phoneBrand()
        phoneModel = AppUtils.phoneModel()
        Logger.verbose(TAG, "当前手机品牌：$phoneBrand")
        Logger.verbose(TAG, "当前手机型号：$phoneModel")
        showFaceGlobal()
    }

    /** Show QQ callee popup. */
    private fun showQqPopup(rootNode: AccessibilityNodeInfo, callerName: String = "") {
        popup?.dismiss()
        popup = CalleePopup(applicationContext)
        popup?.setCallerName(callerName)
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }
        popup?.setMode(10)
        popup?.setSlideCallback {
            if (inviteMode == 1) {                  // 被叫-语音
                clickAnswerVoiceCall(rootNode)
            } else if (inviteMode == 2) {           // 被叫-视频
                clickAnswerVoiceCallButton(rootNode)
            }
        }
        popup?.setRejectCallback {
            if (inviteMode == 1) {
                clickRejectVoiceCall(rootNode)
            } else if (inviteMode == 2) {
                clickRejectVoiceCallAlt(rootNode)
            }
        }
        // The popup is built even without overlay permission but is only shown once it is granted.
        if (canDrawOverlays(applicationContext)) {
            popup?.show()
        }
    }

    /** Show WeChat callee popup. */
    private fun showWechatPopup(rootNode: AccessibilityNodeInfo, callerName: String = "") {
        popup?.dismiss()
        popup = CalleePopup(applicationContext)
        popup?.setCallerName(callerName)
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }
        popup?.setMode(7)
        popup?.setSlideCallback {
            if (callMode == 1) {
                clickAnswerCall(rootNode)
            } else if (callMode == 2) {
                clickAnswerCallAlt(rootNode)
            }
        }
        popup?.setRejectCallback {
            if (callMode == 1) {
                clickHangUpOrReject(rootNode)
            } else if (callMode == 2) {
                clickHangUpOrRejectAlt(rootNode)
            }
        }
        if (canDrawOverlays(applicationContext)) {
            popup?.show()
        }
    }

    /**
     * This popup is never stored in popup, so the dismiss calls elsewhere do not reach it.
     */
    private fun showFlutterPopup() {
        val flutterPopup = CalleePopupFlutter(applicationContext)
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flutterPopup.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            flutterPopup.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }
        flutterPopup.setMode(7)
        flutterPopup.show()
    }

    /**
     * Used when the event had no root node. The name is the fixed "有好友" and no answer or reject
     * callbacks are attached, since there is no tree to click in.
     */
    private fun showQqFriendPopup() {
        popup?.dismiss()
        popup = CalleePopup(applicationContext)
        popup?.setCallerName("有好友")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            @Suppress("DEPRECATION")
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }
        popup?.setMode(10)
        if (canDrawOverlays(applicationContext)) {
            popup?.show()
        }
    }

    /**
     * WeChat counterpart of showQqFriendPopup, using mode 7.
     */
    private fun showWechatFriendPopup() {
        popup?.dismiss()
        popup = CalleePopup(applicationContext)
        popup?.setCallerName("有好友")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            @Suppress("DEPRECATION")
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }
        popup?.setMode(7)
        if (canDrawOverlays(applicationContext)) {
            popup?.show()
        }
    }
}
