/*
 * Collects a contact string in a sheet anchored to the bottom of the screen. The field is
 * pre-filled with the cached user's phone when userType is 1. A clear icon is shown only while the
 * field has text. Confirm trims the input, rejects an empty result with a toast, and otherwise
 * passes the text to onConfirm and dismisses. There is no factory method, so the dialog is built
 * with the plain constructor.
 */
package com.welsatec.sweetfun.ui.dialog

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import com.welsatec.sweetfun.R
import app.databinding.DialogInputPhoneBinding
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.tracking.DebouncedClickListener
import com.welsatec.sweetfun.utils.getCachedUserInfo

/**
 * description :联系方式
 */

class InputContactDialog : BaseDialogFragment() {
    private lateinit var binding: DialogInputPhoneBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogInputPhoneBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.run {
            window?.run {
                decorView.setPadding(0, 0, 0, 0) // 消除边距
                val dm: DisplayMetrics = Resources.getSystem().displayMetrics
                val lp = attributes
                // Bottom gravity, unlike the centred dialogs, keeps the sheet at the screen's
                // lower edge.
                lp.gravity = Gravity.BOTTOM
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes = lp
                setWindowAnimations(R.style.splash_dialog_style) //设置弹窗动画
                setLayout(dm.widthPixels, window!!.attributes.height)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    /**
     * The callback receives the trimmed text and is held only in memory.
     */
    var onConfirm: ((String) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvConfirm.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // Trimming makes whitespace-only input count as empty: "  " becomes "", so the
                // toast appears and the callback does not run.
                val phone: String = binding.etContact.text.toString().trim()
                if (phone.isEmpty()) {
                    Toast.makeText(v?.context, "请输入联系方式", Toast.LENGTH_SHORT).show()
                    return
                }
                onConfirm?.invoke(phone)
                dismissAllowingStateLoss()
            }
        })
        // Focus goes to the field, and ADJUST_RESIZE shrinks the window so the sheet stays above
        // the soft keyboard.
        binding.etContact.requestFocus()
        dialog?.run {
            window?.run {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
        }
        binding.etContact.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only the empty or non-empty state matters: the clear icon is GONE for "" and VISIBLE
            // for any other text.
            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    if (s.isNotEmpty()) {
                        binding.ivCha.visibility = View.VISIBLE
                    } else {
                        binding.ivCha.visibility = View.GONE
                    }
                }
            }
        })
        binding.ivCha.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // Setting "" fires afterTextChanged, which hides the clear icon again.
                binding.etContact.setText("")
            }
        })
        // Pre-filling runs after the watcher is registered, so setText with a non-empty phone also
        // makes the clear icon visible. Nothing is filled when there is no cached user, userType
        // is not 1, or phone is null.
        getCachedUserInfo()?.let {
            if (it.userType == 1) {
                it.phone?.let { phone -> binding.etContact.setText(phone) }
            }
        }
    }
}
