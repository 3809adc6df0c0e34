/*
 * Bottom-sheet style dialog that collects a contact string and hands it to the caller through
 * callback. Once the activity exists, the window is pinned to the bottom of the screen at full
 * width. onViewCreated wires the confirm button, a clear icon whose visibility follows the text,
 * and a prefill from cached user info. The confirm path trims the input, refuses empty text with a
 * toast, and otherwise invokes callback before dismissing.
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
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.databinding.DialogInputPhoneBinding
import app.tracking.DebouncedClickListener
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.utils.getCachedUserInfo

class ContactInputDialog : BaseDialogFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws because it is lateinit.
     */
    private lateinit var binding: DialogInputPhoneBinding

    /**
     * Receives the trimmed, non-empty input once per successful confirm; when it is null, confirm
     * just closes the dialog.
     */
    var callback: ((String) -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog ?: return
        val window = dialog.window ?: return

        // Remove the default padding
        window.decorView.setPadding(0, 0, 0, 0)
        // System display metrics give the full screen width in pixels, which is passed to
        // setLayout below.
        val metrics = Resources.getSystem().displayMetrics
        val params = window.attributes.apply {
            gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        window.attributes = params
        window.setWindowAnimations(R.style.splash_dialog_style)
        window.setLayout(metrics.widthPixels, window.attributes.height)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DialogInputPhoneBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvConfirm.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                val contact = binding.etContact.text.toString().trim()
                // Whitespace-only input trims to empty, so it is rejected here and the dialog
                // stays open for another try.
                if (contact.isEmpty()) {
                    Toast.makeText(v?.context, "请输入联系方式", Toast.LENGTH_SHORT).show()
                    return
                }
                callback?.invoke(contact)
                dismissAllowingStateLoss()
            }
        })



        binding.etContact.requestFocus()
        // Adjust-resize lets the window shrink when the keyboard opens, which keeps the
        // bottom-anchored field visible.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        binding.etContact.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Shows the clear icon whenever there is text and hides it when the field is empty;
            // clearing through the icon also lands here, so the icon hides itself.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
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
                binding.etContact.setText("")
            }
        })

        // Runs after the watcher is attached, so a prefilled non-empty phone also makes the clear
        // icon visible. The prefill happens only for userType 1 with a non-null phone.
        getCachedUserInfo()?.let {
            if (it.userType == 1) {
                it.phone?.let { phone ->
                    binding.etContact.setText(phone)
                }
            }
        }

    }
}
