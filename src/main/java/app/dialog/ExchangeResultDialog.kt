/*
 * Shows a centred dialog with a redemption code, its expiry and a goods name, all read from the
 * fragment arguments that newInstance writes. The copy button puts the code on the clipboard and
 * shows a toast. The course button opens WebActivity with the result's courseUrl under the "url"
 * extra. The dialog's appearance and each of its three buttons are logged through MobEventTracker.
 */
package app.dialog

import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import databinding.DialogExchangeResultBinding
import app.tracking.ClipboardUtil
import app.tracking.DebouncedClickListener
import app.tracking.MobEventTracker
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.http.bean.ExchangeCodeResult
import com.welsatec.sweetfun.ui.web.WebActivity
import com.welsatec.sweetfun.ui.base.BaseDialogFragment

class ExchangeResultDialog : BaseDialogFragment() {

    private lateinit var binding: DialogExchangeResultBinding
    /**
     * Null when the arguments lack a parcelable result; then the copy and course buttons log their
     * event but do nothing else.
     */
    private var exchangeResult: ExchangeCodeResult? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Uses the same window setup as the bottom dialog but with gravity CENTER: full display
        // width, wrapped height and a transparent background.
        getDialog()?.window?.apply {
            decorView.setPadding(0, 0, 0, 0)

            val metric = Resources.getSystem().displayMetrics

            val params = getAttributes()
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            setAttributes(params)

            setWindowAnimations(R.style.splash_dialog_style)

            setLayout(metric.widthPixels, getAttributes().height)

            setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogExchangeResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MobEventTracker.logEvent(hostContext(), false, "exchange_dialog_show")

        binding.closeButton.setOnClickListener {
            onCloseClick(it)
        }

        // Handled in onPreventDoubleClick of DebouncedClickListener; copying needs a result to be
        // present.
        binding.copyButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.logEvent(v?.context, false, "exchange_dialog_copy")

                exchangeResult?.let {
                    ClipboardUtil.copyToClipboard(it.code, v?.context)
                    Toast.makeText(v?.context, "复制成功", Toast.LENGTH_SHORT).show()
                }
            }
        })

        binding.courseLinkButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.logEvent(v?.context, false, "exchange_dialog_link")

                exchangeResult?.let {
                    startActivity(Intent(hostContext(), WebActivity::class.java).putExtra("url", it.courseUrl))
                }
            }
        })

        val goodsName = arguments?.getString("goodsName")
        binding.goodsNameText.setText(goodsName.toString())

        // Stored before the null check, so exchangeResult mirrors the argument exactly; the code
        // and expiry text are filled only when it is present.
        arguments?.getParcelable<ExchangeCodeResult>("exchangeCodeResult").let {
            exchangeResult = it
            if (it != null) {
                binding.codeText.setText(it.code)
                // Builds the expiry line by placing effectiveTo as it stands between the fixed
                // texts, with no date formatting.
                binding.expiryText.setText("有效期：请在" + it.effectiveTo + "前兑换")
            }
        }
    }

    /**
     * Dismisses first and logs afterwards, using hostContext() rather than the view's context.
     */
    private fun onCloseClick(v: View?) {
        dismissAllowingStateLoss()
        MobEventTracker.logEvent(hostContext(), false, "exchange_dialog_close")
    }

    companion object {
        /**
         * The keys "goodsName" and "exchangeCodeResult" must match the reads in onViewCreated.
         */
        fun newInstance(goodsName: String, exchangeCodeResult: ExchangeCodeResult): ExchangeResultDialog {
            val bundle = Bundle()
            val dialog = ExchangeResultDialog()

            bundle.putString("goodsName", goodsName)
            bundle.putParcelable("exchangeCodeResult", exchangeCodeResult)

            dialog.setArguments(bundle)

            return dialog
        }
    }
}
