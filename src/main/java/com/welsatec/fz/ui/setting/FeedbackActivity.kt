/*
 * Collects a feedback text and an optional contact from the form and sends them through
 * repo_mao.feedback. Each edit of the feedback field updates a character counter and enables the
 * submit button, and a debounced submit click runs submit(). submit() checks that the trimmed text
 * is 1 to 200 characters long before it launches the request on the IO dispatcher. The result
 * comes back on the main thread: success clears the text field, and a thrown request shows a
 * failure toast.
 */
package com.welsatec.fz.ui.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.welsatec.fz.http.repo_mao
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.utils.showToast
import databinding.ActivityFeedbackBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.tracking.DebouncedClickListener

class FeedbackActivity : BaseActivity() {
    override val binding: ActivityFeedbackBinding by lazy {
        ActivityFeedbackBinding.inflate(LayoutInflater.from(this))
    }

    private fun onBackClick(view: View) {
        finish()
    }

    //提交反馈
    private fun submit() {
        // The text is trimmed before the checks, so input of only whitespace counts as empty. For
        // example, "  ok " becomes "ok" with length 2.
        val content = this.binding.etFeedback.text.toString().trim()
        if (content.isEmpty()) {
            toast("请留下您的宝贵意见或建议")
            return
        }
        // The limit applies after trimming. A 205-character input that ends in 5 spaces therefore
        // passes.
        if (content.length > 200) {
            toast("最大输入字数为200")
            return
        }
        val phone = this.binding.etContact.text.toString().trim()
        // Any exception from the request becomes null and is reported with a toast. A
        // non-200 status is only logged.
        GlobalScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    // Both branches send the trimmed contact, so an empty contact goes out as an
                    // empty string.
                    if (phone.isNotEmpty()) {
                        repo_mao.feedback(content, phone)
                    } else {
                        repo_mao.feedback(content, "")
                    }
                } catch (e: Exception) {
                    Log.e("用户反馈", "失败", e)
                    null
                }
            }
            if (result != null) {
                if (result.status == 200) {
                    // UI updates move to Main because GlobalScope.launch runs this coroutine on
                    // the default dispatcher, not on the UI thread.
                    withContext(Dispatchers.Main) {
                        this@FeedbackActivity.binding.etFeedback.setText("")
                        this@FeedbackActivity.showToast("反馈成功")
                    }
                } else Log.e("用户反馈", "失败")
            } else withContext(Dispatchers.Main) {
                this@FeedbackActivity.showToast("反馈失败")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding.btnBack.setOnClickListener { onBackClick(it) }
        this.binding.tvTitle.text = "意见反馈"

        this.binding.etFeedback.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Past 200 characters this only shows a warning toast on each change, so the
                // counter and the button keep their earlier state.
                if (s.length > 200) {
                    toast("最大输入字数为200")
                    return
                }
                // Once any edit stays within the limit, the button stays enabled, even after the
                // field is cleared. submit() still rejects empty text.
                binding.btnSubmit.isEnabled = true
                if (s.length > 200) {
                    this@FeedbackActivity.binding.tvCount.text = "200/200"
                } else this@FeedbackActivity.binding.tvCount.text = s.length.toString() + "/200"
            }
        })
        binding.btnSubmit.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                this@FeedbackActivity.submit()
            }
        })
    }
}
