package com.welsatec.sweetfun.ui.main.face

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.welsatec.sweetfun.config.FzPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.welsatec.sweetfun.utils.LogUtil
import device.params.BaseHttpParamUtils

/**
 * Accessibility service that picks a skin overlay by foreground package and, on WeChat or QQ
 * incoming-call pages, shows its own call popup whose buttons click the matching buttons in the
 * real call screen.
 */
class QingService : AccessibilityService() {

    companion object {

        /**
         * log 标签
         */
        const val TAG = "Qing"

        /**
         * 只有开启了无障碍服务并初始化后，这个才不为空
         */
        var instance: QingService? = null

        /**
         * 默认皮肤的名字（日常）: the global skin over every app (wallType 13)
         */
        var defaultFaceName: String? = null
            /**
             * Changed only through updateDefaultFace, which also notifies the skin window; the
             * same holds for the WeChat and QQ names below.
             */
            private set

        /**
         * 微信皮肤的名字
         */
        var wechatFaceName: String? = null
            private set

        /**
         * QQ皮肤的名字
         */
        var qqFaceName: String? = null
            private set


        /**
         * 视频聊天皮肤的名字: the QQ call popup's picture (call show, wallType 10)
         */
        var videoFaceName: String? = null

        /**
         * Flutter 皮肤的名字: the WeChat call popups' picture (call show, wallType 7)
         */
        var flutterFaceName: String? = null


        /**
         * 判断对对应用是否已授权 “ACTION_MANAGE_OVERLAY_PERMISSION”
         */
        fun canDrawOverlays(context: Context): Boolean {
            // Before Android M the overlay permission is granted at install time, so there is
            // nothing to check.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                true
            } else {
                // Checks if app already have permission to draw overlays
                Settings.canDrawOverlays(context)
            }
        }


        /**
         * 更新默认皮肤，并通知皮肤悬浮窗
         */
        fun updateDefaultFace(faceName: String?) {
            // When the service is not connected, instance is null and only the name is stored; the
            // window reads it when it is next created.
            this.defaultFaceName = faceName
            instance?.faceWindow?.resetGlobalFace()
        }

        /**
         * 更新微信皮肤，并通知皮肤悬浮窗
         */
        fun updateWechatFace(faceName: String?) {
            this.wechatFaceName = faceName
            instance?.faceWindow?.resetWechatFace()
        }

        /**
         * 更新QQ皮肤，并通知皮肤悬浮窗
         */
        fun updateQqFace(faceName: String?) {
            this.qqFaceName = faceName
            instance?.faceWindow?.resetQQFace()
        }
    }


    /**
     * 存放皮肤以维持悬浮窗的存活
     */
    private var faceWindow: FaceOverlay? = null

    // 当前手机型号
    private var phoneModel: String? = null

    // 当前手机品牌
    private var phoneBrand: String? = null

    // 当前通话弹窗
    private var popup: CalleePopup? = null

    /**
     * Shared node list filled by collectNodes from the current call page; detection and every
     * click helper search it, so it must be cleared and refilled before each use.
     */
    private val nodes = ArrayList<AccessibilityNodeInfo>()

    /**
     * QQ邀请类型：
     *
     * 0 表示，我是主叫，不用弹窗
     * 1 表示，我是被叫，且对方邀请的是语音通话
     * 2 表示，我是被叫，且对方邀请的是视频通话
     */
    private var qqInviteType = 0

    /**
     * 微信邀请类型：
     *
     * 0 表示，我是主叫，不用弹窗
     * 1 表示，我是被叫，且对方邀请的是语音通话
     * 2 表示，我是被叫，且对方邀请的是视频通话
     */
    private var wechatInviteType = 0

    /**
     * QQ对方的昵称
     */
    private var qqPeerName = ""

    /**
     * 微信对方的昵称
     */
    private var wechatPeerName = ""


    /**
     * 服务被系统中断时调用，重置状态。
     */
    override fun onInterrupt() {
        LogUtil.debug("Qing", "onInterrupt()")
        // With instance null, the update*Face calls stop notifying this window.
        instance = null
        // 清空皮肤，使下次启动服务重新初始化
        faceWindow = null

        popup = null
    }


    /**
     * 服务连接成功时调用：记录实例和手机信息，并显示皮肤。
     */
    override fun onServiceConnected() {
        super.onServiceConnected()
        // Set before showFaceGlobal so that update*Face calls arriving from now on reach the
        // window it creates.
        instance = this

        phoneBrand = BaseHttpParamUtils.getBrand()
        phoneModel = BaseHttpParamUtils.getModel()
        LogUtil.info("Qing", "当前手机品牌：$phoneBrand")
        LogUtil.info("Qing", "当前手机型号：$phoneModel")

        // Creates the skin window only if overlay permission is already granted; otherwise a later
        // event retries.
        showFaceGlobal()
    }


    /**
     * 接收系统的无障碍事件。
     */
    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        // A null event skips all handling but still reaches showFaceGlobal at the end.
        if (event != null) {
            with(event) {
                when (this.eventType) {
                    // 点击或长按时，根据包名显示皮肤
                    AccessibilityEvent.TYPE_VIEW_CLICKED,
                    AccessibilityEvent.TYPE_VIEW_LONG_CLICKED -> {
                        LogUtil.warn(TAG, "EVENT ---> " + AccessibilityEvent.eventTypeToString(this.eventType))
                        val packageName = this.packageName
                        // A null package becomes the string "null", which matches no branch, so
                        // nothing changes.
                        showFaceForPackage(packageName?.toString().toString())
                    }

                    AccessibilityEvent.TYPE_VIEW_FOCUSED -> {}

                    /**
                     * 窗口的状态发生变化时，辅助功能事件的类型。
                     *
                     * 例如，当窗口有焦点时。
                     */
                    AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED -> {
                        LogUtil.debug(
                            TAG, "EVENT ---> ${AccessibilityEvent.eventTypeToString(this.eventType)}"
                                    + " (${this.packageName})"
                        )
                        val rootNode = this.source

                        logRootNode(rootNode)

                        val packageName = this.packageName

                        when {
                            // 【微信】（音视频页面）
                            packageName == "com.tencent.mm" -> {
                                // Only the VoIP activity counts as a call page; other WeChat
                                // windows fall through to showFaceOrHide.
                                if (this.className == "com.tencent.mm.plugin.voip.ui.VideoActivity") {

                                    LogUtil.info(TAG, "        【微信】（音视频页面）")

                                    faceWindow?.hideFace()

                                    if (!FzPref.isWechatCallingSwitch) {
                                        // Returning here also skips showFaceGlobal at the end and
                                        // the recycle of rootNode.
                                        return
                                    }

                                    // Dispatchers.Main posts the block, so it runs after this
                                    // event returns; the showFaceGlobal queued below runs after
                                    // it.
                                    GlobalScope.launch(context = Dispatchers.Main) {

                                        // Without a tree, neither the peer name nor the invite
                                        // type can be read, so a generic popup is shown with no
                                        // answer or reject actions.
                                        if (rootNode == null) {
                                            LogUtil.error(TAG, "    node 为空！")
                                            showFriendPopupWechat()
                                            return@launch
                                        }

                                        nodes.clear()
                                        collectNodes(rootNode)

                                        // The log takes a tree whose text is empty everywhere as a
                                        // Flutter-drawn page, where no text or buttons can be
                                        // matched.
                                        if (isAllNodesTextEmpty()) {
                                            LogUtil.error(TAG, "    当前微信使用了 Flutter")
                                            showFlutterCallPopup()
                                            return@launch
                                        }

                                        detectInviteTypeWechat(rootNode)
                                        if (wechatInviteType == 0) {
                                            LogUtil.error(TAG, "我是主叫，不用显示皮肤！")
                                            return@launch
                                        }

                                        // Reset first because collectPeerNameWechat stops as soon
                                        // as the name is non-empty.
                                        wechatPeerName = ""
                                        collectPeerNameWechat(rootNode, 0)
                                        if (wechatPeerName.isEmpty()) {
                                            LogUtil.error(TAG, "查找对方昵称失败！")
                                            return@launch
                                        }

                                        showWechatCallPopup(rootNode, wechatPeerName)
                                    }

                                    showFaceGlobal()

                                    // The early return keeps rootNode from being recycled, because
                                    // the coroutine and the popup listeners still read it and the
                                    // nodes list.
                                    return
                                }
                            }

                            // 【QQ】（音视频页面）
                            packageName == "com.tencent.mobileqq" -> {
                                if (this.className == "com.tencent.av.ui.VideoInviteActivity") {

                                    LogUtil.info(TAG, "        【QQ】（音视频页面）")

                                    faceWindow?.hideFace()

                                    if (!FzPref.isQqCallingSwitch) {
                                        return
                                    }

                                    GlobalScope.launch(context = Dispatchers.Main) {

                                        if (rootNode == null) {
                                            LogUtil.error(TAG, "    node 为空！")
                                            showFriendPopupQq()
                                            return@launch
                                        }

                                        nodes.clear()
                                        collectNodes(rootNode)
                                        detectInviteTypeQq(rootNode)

                                        if (qqInviteType == 0) {
                                            LogUtil.error(TAG, "我是主叫，不用显示皮肤！")
                                            return@launch
                                        }

                                        qqPeerName = ""
                                        collectPeerNameQq(rootNode, 0)

                                        if (qqPeerName.isEmpty()) {
                                            LogUtil.error(TAG, "查找对方昵称失败！")
                                            return@launch
                                        }

                                        showQqCallPopup(rootNode, qqPeerName)
                                    }

                                    showFaceGlobal()

                                    return
                                }
                            }
                        }

                        // Reached by non-call windows of any package, including WeChat and QQ
                        // pages that are not call screens.
                        showFaceOrHide(packageName?.toString().toString(), rootNode)

                        // 回收节点引用
                        rootNode?.recycle()
                    }

                    // 这些事件不做处理
                    AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED,
                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                    AccessibilityEvent.TYPE_VIEW_SCROLLED,
                    AccessibilityEvent.TYPE_WINDOWS_CHANGED -> {}

                    else -> {
                        LogUtil.info(TAG, "EVENT ---> ${AccessibilityEvent.eventTypeToString(this.eventType)}")
                    }
                }
            }
        }

        showFaceGlobal()
    }


    /**
     * 展示或消失皮肤
     *
     * @param packageName 显示的包名
     */
    private fun showFaceOrHide(packageName: String, rootNode: AccessibilityNodeInfo? = null) {
        GlobalScope.launch(context = Dispatchers.Main) {
            // 判断是否是静态页面
            val isStaticPage = when (phoneBrand?.uppercase()) {
                "OPPO" -> {
                    // For these packages the skin is left as it is, neither switched nor hidden.
                    // Some apply only when the event has no source node.
                    packageName == "com.google.android.marvin.talkback"
                            || packageName == "com.coloros.securitykeyboard"
                            || (packageName == "com.oppo.launcher" && null == rootNode)
                            || (packageName == "com.android.systemui" && null == rootNode)
                }

                "VIVO" -> {
                    packageName == "com.vivo.secime.service"
                            || packageName == "com.vivo.upslide"
                }

                "REDMI" -> {
                    (packageName == "com.miui.personalassistant" && null == rootNode)
                }

                "HUAWEI" -> {
                    // Brand is compared in upper case, so "Huawei" and "HUAWEI" both match here.
                    packageName == "android"
                            || (packageName == "com.huawei.android.launcher" && null == rootNode)
                            || (packageName == "com.huawei.intelligent" && null == rootNode)
                }

                "HONOR" -> {
                    packageName == "android"
                            || (packageName == "com.huawei.android.launcher" && null == rootNode)
                }

                else -> {
                    false
                }
            }

            if (phoneModel == "HLK-AL00") {
            }

            // 输入法或静态页面则什么都不干
            if (packageName.contains("input") || isStaticPage) {
                return@launch
            }

            when (packageName) {
                // 该包名不做处理
                "com.welsatec.cloudwpfun" -> {
                }

                // 【QQ】（非音视频页面）
                "com.tencent.mobileqq" -> {
                    LogUtil.info(TAG, "        【QQ】")
                    // Leaving a call page for a normal QQ page closes any call popup still
                    // showing.
                    popup?.dismiss()
                    // faceWindow == null 代表第一次开启
                    if (faceWindow == null) {
                        // 如果通过检测出具有权限，则可以显示皮肤
                        if (canDrawOverlays(applicationContext)) {
                            // showFaceWindow assigns faceWindow, so showQQFace below reaches the new
                            // window; without permission faceWindow stays null and the call does
                            // nothing.
                            showFaceWindow()
                        }
                    }
                    faceWindow?.showQQFace()
                }

                // 【微信】（非音视频页面）
                "com.tencent.mm" -> {
                    LogUtil.info(TAG, "        【微信】")
                    popup?.dismiss()
                    if (faceWindow == null) {
                        if (canDrawOverlays(applicationContext)) {
                            showFaceWindow()
                        }
                    }
                    faceWindow?.showWechatFace()
                }

                // 【其它】则显示默认皮肤
                else -> {
                    LogUtil.info(TAG, "        【其它页面】($packageName)")
                    // Only switches skins on an existing window; it never creates one.
                    faceWindow?.hideFace()
                }
            }
        }
    }


    /**
     * 确保皮肤悬浮窗已创建，并刷新显示
     */
    private fun showFaceGlobal() {
        // Called after most events. The window is created at most once while faceWindow is
        // non-null; otherwise this only refreshes it.
        GlobalScope.launch(context = Dispatchers.Main) {
            if (faceWindow == null) {
                if (canDrawOverlays(applicationContext)) {
                    showFaceWindow()
                }
            }
            faceWindow?.showGlobalFace()
        }
    }

    /**
     * 启动“皮肤”悬浮窗
     */
    private fun showFaceWindow() {
        // 如果是高的版本，则显示的是高层的窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, TYPE_APPLICATION_OVERLAY is the window type that may draw over other
            // apps; TYPE_SYSTEM_ALERT is used before that.
            faceWindow = FaceOverlay(this.applicationContext)
            faceWindow?.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            faceWindow?.show()
        } else {
            faceWindow = FaceOverlay(this.applicationContext)
            faceWindow?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            faceWindow?.show()
        }
    }


    private fun logRootNode(rootNode: AccessibilityNodeInfo?) {
        // 不管怎么样，先打印下 rootNode 的日志
        val x = if (rootNode == null) {
            "    rootNode: null"
        } else {
            "    rootNode: [ClassName: ${rootNode.className}] [Text: ${rootNode.text}]}]"
        }

        LogUtil.debug(TAG, x)
    }


    /**
     * 根据包名显示皮肤
     */
    private fun showFaceForPackage(packageName: String) {
        // Unlike showFaceOrHide, clicks in other packages leave the skin unchanged.
        GlobalScope.launch(context = Dispatchers.Main) {
            // 【微信】（非音视频页面）
            if (packageName == "com.tencent.mm") {

                LogUtil.info(TAG, "        【微信】")

                popup?.dismiss()
                // faceWindow == null 代表第一次开启
                if (faceWindow == null) {
                    // 如果通过检测出具有权限，则可以显示皮肤
                    if (canDrawOverlays(applicationContext)) {
                        showFaceWindow()
                    }
                }
                faceWindow?.showWechatFace()
            }

            // 【QQ】（非音视频页面）
            else if (packageName == "com.tencent.mobileqq") {
                LogUtil.info(TAG, "        【QQ】")
                popup?.dismiss()
                // faceWindow == null 代表第一次开启
                if (faceWindow == null) {
                    // 如果通过检测出具有权限，则可以显示皮肤
                    if (canDrawOverlays(applicationContext)) {
                        showFaceWindow()
                    }
                }
                faceWindow?.showQQFace()
            }
        }
    }

    /**
     * 检测 QQ 邀请类型
     *
     * @param rootNode 根节点
     */
    private fun detectInviteTypeQq(rootNode: AccessibilityNodeInfo) {
        // Takes the first node whose text contains "邀请你". No match means the call was started from
        // this phone, giving type 0.
        nodes.find { it.text?.contains("邀请你") == true }?.let {
            // 文字含“视频”为视频通话，否则为语音通话
            qqInviteType = if (it.text.contains("视频")) 2 else 1

            return
        }
        qqInviteType = 0
    }


    /**
     * 检测微信邀请类型
     *
     * @param rootNode 根节点
     */
    private fun detectInviteTypeWechat(rootNode: AccessibilityNodeInfo) {
        nodes.find { it.text?.contains("邀请你") == true }?.let {
            // 文字含“视频”为视频通话，否则为语音通话
            wechatInviteType = if (it.text.contains("视频")) 2 else 1
            return
        }
        wechatInviteType = 0
    }

    /**
     * 获取 QQ 对方的昵称
     */
    private fun collectPeerNameQq(rootNode: AccessibilityNodeInfo, deep: Int) {
        // 如果已经找到了对方的昵称，那么就不用继续下去
        if (qqPeerName.isNotEmpty()) {
            // The name is the first non-empty text leaf in depth-first order. Nodes after it are
            // not visited, so the page layout decides which text wins.
            return
        }
        // 如果没有子节点，那么就是目标
        if (rootNode.childCount == 0) {
            // 如果节点文字不为空，那么就更新昵称
            if (!rootNode.text.isNullOrEmpty()) {
                // Copied into a String so the result no longer depends on the node's CharSequence.
                qqPeerName = "${rootNode.text}"
            }
        } else {
            // 继续深入检测 children
            for (index in 0 until rootNode.childCount) {
                collectPeerNameQq(rootNode.getChild(index), deep + 1)
            }
        }
    }


    /**
     * 获取微信对方的昵称
     */
    private fun collectPeerNameWechat(rootNode: AccessibilityNodeInfo, deep: Int) {
        // 如果已经找到了对方的昵称，那么就不用继续下去
        if (wechatPeerName.isNotEmpty()) {
            return
        }
        // 如果没有子节点，那么就是目标
        if (rootNode.childCount == 0) {
            // 如果节点文字不为空，那么就更新昵称
            if (!rootNode.text.isNullOrEmpty()) {
                wechatPeerName = "${rootNode.text}"
            }
        } else {
            // 继续深入检测 children
            for (index in 0 until rootNode.childCount) {
                collectPeerNameWechat(rootNode.getChild(index), deep + 1)
            }
        }
    }


    /**
     * 显示 QQ 语音邀请弹窗
     *
     * @param peerName 邀请你的对方名字
     */
    private fun showQqCallPopup(rootNode: AccessibilityNodeInfo, peerName: String = "") {
        // Only one CalleePopup is kept in the field; the previous one is closed before it is
        // replaced.
        popup?.dismiss()

        popup = CalleePopup(applicationContext)

        popup?.callerName = peerName

        // 如果是高的版本，则显示的是高层的窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }

        // 弹窗样式改为QQ的
        popup?.mode = 10

        // qqInviteType is read when the user slides, not when the popup is made, so a later call
        // page changes which button is clicked.
        popup?.onSlideListener = {
            when (qqInviteType) {
                // 我是被叫，且对方邀请的是语音通话
                1 -> clickVoiceAnswer(rootNode)
                // 我是被叫，且对方邀请的是视频通话
                2 -> clickVoiceAnswerWechat(rootNode)
            }
        }

        popup?.onRejectListener = {
            when (qqInviteType) {
                // 我是被叫，且对方邀请的是语音通话
                1 -> clickRejectQqNode(rootNode)
                // 我是被叫，且对方邀请的是视频通话
                2 -> clickRejectWechatNode(rootNode)
                else -> {}
            }
        }

        // Without overlay permission the popup is built and wired but never shown.
        if (canDrawOverlays(applicationContext)) {
            popup?.show()
        }
    }


    /**
     * 显示微信语音邀请弹窗
     *
     * @param peerName 邀请你的对方名字
     */
    private fun showWechatCallPopup(rootNode: AccessibilityNodeInfo, peerName: String = "") {
        popup?.dismiss()

        popup = CalleePopup(applicationContext)

        popup?.callerName = peerName

        // 如果是高的版本，则显示的是高层的窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }

        // 弹窗样式改为微信的
        popup?.mode = 7

        // Clicks go to nodes found in the nodes list when the user acts. If another call event has
        // refilled the list, they search the newer tree.
        popup?.onSlideListener = {
            when (wechatInviteType) {
                // 我是被叫，且对方邀请的是语音通话
                1 -> clickAnswer(rootNode)
                // 我是被叫，且对方邀请的是视频通话
                2 -> clickAnswerWechat(rootNode)
            }
        }

        popup?.onRejectListener = {
            when (wechatInviteType) {
                // 我是被叫，且对方邀请的是语音通话
                1 -> clickHangupOrRejectWechat(rootNode)
                // 我是被叫，且对方邀请的是视频通话
                2 -> clickHangupOrRejectWechatAltNode(rootNode)
                else -> {}
            }
        }

        if (canDrawOverlays(applicationContext)) {
            popup?.show()
        }
    }


    /**
     * 显示微信视频弹窗（包括使用 Flutter 框架的微信）
     */
    private fun showFlutterCallPopup() {
        // Kept only in a local, so popup?.dismiss() elsewhere never reaches this popup.
        val popup = CalleePopupFlutter(applicationContext)

        // 如果是高的版本，则显示的是高层的窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            popup.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            popup.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }

        // 弹窗样式改为微信的
        popup.mode = 7

        popup.show()
    }


    /**
     * 显示 QQ 友情提示弹窗
     */
    private fun showFriendPopupQq() {
        popup?.dismiss()

        popup = CalleePopup(applicationContext)

        // The peer name could not be read, so a fixed placeholder is shown.
        popup?.callerName = "有好友"

        // 如果是高的版本，则显示的是高层的窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }

        // 弹窗样式改为QQ的
        popup?.mode = 10

        if (canDrawOverlays(applicationContext)) {
            popup?.show()
        }
    }

    /**
     * 显示微信友情提示弹窗
     */
    private fun showFriendPopupWechat() {
        popup?.dismiss()

        popup = CalleePopup(applicationContext)

        popup?.callerName = "有好友"

        // 如果是高的版本，则显示的是高层的窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            popup?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }

        // 弹窗样式改为微信的
        popup?.mode = 7

        if (canDrawOverlays(applicationContext)) {
            popup?.show()
        }
    }


    /**
     * 点击“拒绝语音通话”按钮
     */
    private fun clickRejectQqNode(rootNode: AccessibilityNodeInfo) {
        // Matches on the exact content description, so it finds nothing and does nothing if the
        // call screen uses different wording.
        nodes.find { it.contentDescription == "拒绝语音通话" }?.apply {
            performAction(AccessibilityNodeInfo.ACTION_CLICK)
        }
    }


    /**
     * 点击“拒绝语音通话”按钮
     */
    private fun clickRejectWechatNode(rootNode: AccessibilityNodeInfo) {
        nodes.find { it.contentDescription == "拒绝语音通话" }?.apply {
            performAction(AccessibilityNodeInfo.ACTION_CLICK)
        }
    }


    /**
     * 点击“挂断”或“拒绝”按钮
     */
    private fun clickHangupOrRejectWechat(rootNode: AccessibilityNodeInfo) {
        // The first node described as either "挂断" or "拒绝" is clicked, whichever comes first in the
        // list.
        nodes.find { it.contentDescription == "挂断" || it.contentDescription == "拒绝" }?.apply {
            performAction(AccessibilityNodeInfo.ACTION_CLICK)
        }
    }


    /**
     * 点击“挂断”或“拒绝”按钮
     */
    private fun clickHangupOrRejectWechatAltNode(rootNode: AccessibilityNodeInfo) {
        nodes.find { it.contentDescription == "挂断" || it.contentDescription == "拒绝" }?.apply {
            performAction(AccessibilityNodeInfo.ACTION_CLICK)
        }
    }


    /**
     * 点击“接听语音通话”按钮
     */
    private fun clickVoiceAnswer(rootNode: AccessibilityNodeInfo) {
        nodes.find { it.contentDescription == "接听语音通话" }?.apply {
            performAction(AccessibilityNodeInfo.ACTION_CLICK)
        }
    }


    /**
     * 点击“接听语音通话”按钮
     */
    private fun clickVoiceAnswerWechat(rootNode: AccessibilityNodeInfo) {
        nodes.find { it.contentDescription == "接听语音通话" }?.apply {
            performAction(AccessibilityNodeInfo.ACTION_CLICK)
        }
    }

    /**
     * 点击“接听”按钮
     */
    private fun clickAnswer(rootNode: AccessibilityNodeInfo) {
        nodes.find { it.contentDescription == "接听" }?.apply {
            performAction(AccessibilityNodeInfo.ACTION_CLICK)
        }
    }


    /**
     * 点击“接听”按钮
     */
    private fun clickAnswerWechat(rootNode: AccessibilityNodeInfo) {
        nodes.find { it.contentDescription == "接听" }?.apply {
            performAction(AccessibilityNodeInfo.ACTION_CLICK)
        }
    }


    /**
     * 所有节点的文本是否为空
     */
    private fun isAllNodesTextEmpty(): Boolean {
        // An empty list would return true, but collectNodes always adds a non-null root before
        // this is called.
        return nodes.all { it.text.isNullOrEmpty() }
    }


    /**
     * 递归打印并收集所有节点到 [nodes]
     */
    private fun collectNodes(rootNode: AccessibilityNodeInfo?, deep: Int = 0, index: Int = 0) {
        // getChild can return null, for example when a child has gone, and such children are
        // skipped.
        if (rootNode == null) return

        LogUtil.verbose(
            TAG,
            "node: [childCount: ${rootNode.childCount}] [text: ${rootNode.text}]" +
                    " [contentDescription: ${rootNode.contentDescription}]" +
                    " [className: ${rootNode.className}] ($deep:$index)" +
                    " [viewIdResourceName: ${rootNode.viewIdResourceName}]"
        )

        // Nodes are added in depth-first pre-order, with the root first, so each find call returns
        // the first match in that order.
        nodes.add(rootNode)

        if (rootNode.childCount == 0) {
            if (rootNode.text?.isNotEmpty() == true) {
            }
        } else {
            // 继续深入检测 children
            for (childIndex in 0 until rootNode.childCount) {
                collectNodes(rootNode.getChild(childIndex), deep + 1, childIndex)
            }
        }
    }
}
