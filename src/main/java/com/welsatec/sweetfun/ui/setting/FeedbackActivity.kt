/*
 * Collects a feedback message and an optional contact, checks them, and sends them through
 * repo_mao.feedback on the IO dispatcher, with results shown on the main thread. A text watcher
 * keeps the character counter and submit button in step with the input, and the submit button
 * calls submit().
 */
package com.welsatec.sweetfun.ui.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.welsatec.sweetfun.http.repo_mao
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.utils.showToast
import databinding.ActivityFeedbackBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.tracking.DebouncedClickListener

class FeedbackActivity:BaseActivity() {
    /**
     * Inflated once, on the first read of binding, and reused after that.
     */
    private val bindingLazy by lazy {
        ActivityFeedbackBinding.inflate(
            LayoutInflater.from(this)
        )
    }

    private fun submit(){

        // Trimming means input of only whitespace counts as empty, and the 200 limit applies to
        // the trimmed text, so 205 characters with 10 trailing spaces (195) pass.
        val content = binding.etFeedback.text.toString().trim()
        if (content.isEmpty()){
            toast("请留下您的宝贵意见或建议")
            return
        }
        if (content.length > 200){
            toast("最大输入字数为200")
            return
        }
        val contact = binding.etContact.text.toString().trim()
        // Any exception in the call produces a toast and a null, and the elvis return then ends
        // the coroutine before the status is checked.
        GlobalScope.launch {
            val bean = withContext(Dispatchers.IO) {
                try {
                    // With no contact, an empty string is sent in its place, so the call always
                    // gets two strings.
                    if (contact.isNotEmpty()) {
                        repo_mao.feedback(content, contact)
                    } else {
                        repo_mao.feedback(content, "")
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        showToast(this@FeedbackActivity, "反馈失败，请稍后重试")
                    }
                    null
                }
            } ?: return@launch
            // Only status 200 clears the input and confirms success; any other status only writes
            // to the log.
            if (bean.status == 200){
                withContext(Dispatchers.Main) {
                    // Clearing the text triggers afterTextChanged, which resets the counter to
                    // 0/200.
                    binding.etFeedback.setText("")
                    showToast(this@FeedbackActivity, "反馈成功")


                }
            }else{
                Log.e("用户反馈", "失败")
            }
        }
    }

    override val binding: ActivityFeedbackBinding get() = bindingLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnClose.setOnClickListener {
            finish()
        }

        binding.tvTitle.text = "意见反馈"

        binding.etFeedback.addTextChangedListener (object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Above 200 characters this returns early, so the counter and button keep their last
            // values, for example 200/200 after typing the 201st character.
            override fun afterTextChanged(s: Editable) {
                if (s.length > 200){
                    toast("最大输入字数为200")
                    return
                }
                // Any edit within the limit enables submit, even deleting down to empty; submit()
                // rejects empty text itself.
                binding.btnSubmit.isEnabled = true
                if (s.length > 200){
                    binding.tvCount.text = "200/200"
                }else{
                    binding.tvCount.text = "${s.length}/200"
                }

            }
        })

        binding.btnSubmit.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                submit()
            }
        })
    }
}
