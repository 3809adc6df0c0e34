/*
 * Shows a bottom-anchored dialog that collects a contact value and hands it to inputCallback.
 * onActivityCreated sizes the window. onViewCreated wires submit and focus, sets
 * resize-on-keyboard input mode, and adds a clear button shown only while the field has text. The
 * field is prefilled from the cached user's phone when userType is 1. The prefill runs after the
 * text watcher is registered, so the clear button's visibility follows the prefilled text.
 */
package app.dialog

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import app.ui.binding.ContactDialogBinding
import app.tracking.DebouncedClickListener
import com.welsatec.fz.R
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import com.welsatec.sweetfun.utils.getCachedUserInfo

class ContactInputDialogFragment : BaseDialogFragment() {
    private lateinit var binding: ContactDialogBinding
    var inputCallback: ((value: String) -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window ?: return
        window.decorView.setPadding(0, 0, 0, 0)
        //设置对话框大小
        val dm = Resources.getSystem().displayMetrics
        val lp = window.attributes
        // Anchors the full-width dialog to the bottom edge of the screen.
        lp.gravity = Gravity.BOTTOM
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
        binding = ContactDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnSubmit.setOnClickListener(object : DebouncedClickListener()  {
            override fun onPreventDoubleClick(v: View?) {
                // Input is trimmed, so "  abc " is passed on as "abc" and an all-space entry
                // counts as empty.
                val contact = binding.etContact.text.toString().trim()
                // Empty input shows a toast and returns without dismissing, leaving the dialog
                // open for another try.
                if (contact.isEmpty()) {
                    Toast.makeText(v?.context, "请输入联系方式", Toast.LENGTH_SHORT).show()
                    return
                }
                inputCallback?.invoke(contact)
                dismissAllowingStateLoss()
            }
        })
        binding.etContact.requestFocus()
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        binding.etContact.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Clearing via btnClear sets empty text, which lands here and hides the button
                    // again.
                    binding.btnClear.visibility = if (it.length > 0) View.VISIBLE else View.GONE
                }
            }
        })
        binding.btnClear.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                binding.etContact.setText("")
            }
        })
        // Runs after the watcher is added so a prefilled phone also makes btnClear visible;
        // nothing is prefilled when no cached user exists, userType differs from 1 or phone is
        // null.
        getCachedUserInfo()?.apply {
            if (userType == 1) {
                phone?.let {
                    binding.etContact.setText(it)
                }
            }
        }
    }
}
