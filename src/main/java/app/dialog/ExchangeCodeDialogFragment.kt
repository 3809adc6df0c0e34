/*
 * Shows a centered dialog presenting a redeem code for a goods item, with copy and course-link
 * actions, and logs show, close, copy and link events through MobEventTracker. newInstance packs
 * the goods name and an ExchangeCodeResult into the arguments, and onViewCreated reads them back
 * under the same keys to fill the labels. The click listeners read exchangeCodeResult only when
 * tapped, so assigning it after wiring them is enough. While it is null, copy and link still log
 * but do nothing else.
 */
package app.dialog

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.ui.binding.ExchangeCodeDialogBinding
import app.tracking.ClipboardUtil
import app.tracking.DebouncedClickListener
import app.tracking.MobEventTracker
import com.welsatec.fz.R
import com.welsatec.sweetfun.http.bean.ExchangeCodeResult
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import com.welsatec.sweetfun.ui.web.WebActivity

class ExchangeCodeDialogFragment : BaseDialogFragment() {
    private lateinit var binding: ExchangeCodeDialogBinding
    /**
     * Filled from the arguments in onViewCreated; null when no result was passed.
     */
    private var exchangeCodeResult: ExchangeCodeResult? = null

    /**
     * Unlike copy and link, close is a plain listener without debouncing; it dismisses first and
     * then logs.
     */
    private fun onCloseClick(v: View) {
        dismissAllowingStateLoss()
        MobEventTracker.logEvent(
            hostContext(),
            false,
            "exchange_dialog_close"
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window ?: return
        window.decorView.setPadding(0, 0, 0, 0)
        //设置对话框大小
        val dm = Resources.getSystem().displayMetrics
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        window.setWindowAnimations(R.style.splash_dialog_style) // 添加动画
        window.setLayout(
            dm.widthPixels,
            window.attributes.height
        )
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ExchangeCodeDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged once per view creation.
        MobEventTracker.logEvent(
            hostContext(),
            false,
            "exchange_dialog_show"
        )
        binding.btnClose.setOnClickListener(this::onCloseClick)
        binding.btnCopy.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.logEvent(
                    v?.context,
                    false,
                    "exchange_dialog_copy"
                )
                exchangeCodeResult?.let {
                    // The copy toast is shown only when there was a result to copy.
                    ClipboardUtil.copyToClipboard(it.code, v?.context)
                    Toast.makeText(v?.context, "复制成功", Toast.LENGTH_SHORT).show()
                }
            }
        })
        binding.btnCourseLink.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.logEvent(
                    v?.context,
                    false,
                    "exchange_dialog_link"
                )
                exchangeCodeResult?.let {
                    // Opens WebActivity with the course URL under the "url" extra.
                    startActivity(
                        Intent(hostContext(), WebActivity::class.java)
                            .putExtra("url", it.courseUrl)
                    )
                }
            }
        })
        binding.tvGoodsName.text = arguments?.getString("goodsName").toString()
        // Must use the key written by newInstance; a mismatched key leaves this null and skips the
        // code and expiry labels.
        exchangeCodeResult = arguments?.getParcelable("exchangeCodeResult")
        exchangeCodeResult?.let {
            binding.tvCode.text = it.code
            // The expiry value is inserted into the label as given, without formatting.
            binding.tvEffectiveTo.text = "有效期：请在${it.effectiveTo}前兑换"
        }
    }

    companion object {
        /**
         * Keys here must match those read in onViewCreated.
         */
        inline fun newInstance(goodsName: String, exchangeCodeResult: ExchangeCodeResult): ExchangeCodeDialogFragment {
            return ExchangeCodeDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("goodsName", goodsName)
                    putParcelable("exchangeCodeResult", exchangeCodeResult)
                }
            }
        }
    }
}
