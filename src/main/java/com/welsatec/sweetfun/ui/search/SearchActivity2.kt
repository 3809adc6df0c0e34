/*
 * Drives a search screen by switching between an input fragment and an output fragment that share
 * R.id.container. Only their visibility is toggled with show and hide transactions. searchMode
 * records which one is in front. A search from the keyboard action, the search button or search()
 * stores the keyword, brings the output fragment forward and runs the query there. The back icon,
 * the back key and emptying the text field return to the input fragment and clear the results.
 * Each fragment is looked up by tag before being created, so a recreated activity reuses its
 * existing fragments instead of adding duplicates.
 */
package com.welsatec.sweetfun.ui.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ui.base.BaseActivity
import databinding.ActivitySearchBinding
import app.tracking.MobEventTracker
import app.tracking.DebouncedClickListener

/**
 * 使用的是 ViewBinding
 */
class SearchActivity2 : BaseActivity() {

    /**
     * Inflated on first access, so every use of binding refers to one view tree.
     */
    override val binding by lazy { ActivitySearchBinding.inflate(LayoutInflater.from(this)) }

    private var outputFragment: SearchOutputFragment? = null
    private var inputFragment: SearchInputFragment? = null

    private var searchMode = false
    /**
     * Holds the last searched text. The clear icon resets it to an empty string.
     */
    private var keyword: String? = ""

    fun getKeyword(): String? {
        return keyword
    }

    /**
     * Switches back to the input page first, then empties the output list so stale results do not
     * reappear on the next switch.
     */
    private fun exitSearchMode() {
        searchMode = false
        showInputFragment()
        outputFragment?.clearResults()
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.etKeyword.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * An intent extra named "keyword" takes precedence over the suggested text. For example, with
     * extra "cake" and hot text "tea", the field shows "cake" and the cursor sits after it.
     * Setting non-empty text also triggers the watcher, which shows the clear icon.
     */
    fun fillSearchText(hotSearchText: String) {
        val txtFromIntent = intent.getStringExtra("keyword")
        if (txtFromIntent.isNullOrEmpty()) {
            binding.etKeyword.setText(hotSearchText)
            binding.etKeyword.setSelection(hotSearchText.length)
        } else {
            binding.etKeyword.setText(SpannableStringBuilder(txtFromIntent))
            binding.etKeyword.setSelection(txtFromIntent.length)
        }
    }

    /**
     * Unlike the keyboard and button paths, this entry point does not add the text to search
     * history.
     */
    fun search(searchStr: String) {
        binding.etKeyword.setText(searchStr)
        binding.etKeyword.setSelection(searchStr.length)
        keyword = searchStr
        searchMode = true
        showOutputFragment()
        outputFragment?.search(true, searchStr)
    }

    /**
     * Hides the output fragment in its own transaction, then finds or creates the input fragment
     * and shows it in a second transaction.
     */
    private fun showInputFragment() {
        outputFragment?.let {
            supportFragmentManager.beginTransaction().hide(it).commit()
        }
        if (inputFragment == null) {
            inputFragment = supportFragmentManager.findFragmentByTag("search_input") as SearchInputFragment?
        }
        val ft = supportFragmentManager.beginTransaction()
        if (inputFragment == null) {
            inputFragment = SearchInputFragment().also {
                ft.add(R.id.container, it, "search_input")
            }
        }
        // The fragment cannot be null at this point, because the lookup or the creation above
        // assigned it.
        ft.show(inputFragment!!).commit()
    }

    private fun showOutputFragment() {
        inputFragment?.let {
            supportFragmentManager.beginTransaction().hide(it).commit()
        }
        if (outputFragment == null) {
            outputFragment = supportFragmentManager.findFragmentByTag("search_output") as SearchOutputFragment?
        }
        val ft = supportFragmentManager.beginTransaction()
        if (outputFragment == null) {
            outputFragment = SearchOutputFragment().also {
                ft.add(R.id.container, it, "search_output")
            }
        }
        ft.show(outputFragment!!).commit()
    }

    /**
     * Calling output first and input second ensures that both fragments get added, with input left
     * visible and output hidden.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showOutputFragment()
        showInputFragment()

        binding.ivBack.setOnClickListener {
            if (searchMode) {
                exitSearchMode()
            } else {
                finish()
            }
        }
        //主要是控制展示哪个页面
        binding.etKeyword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Any edit that empties the field leaves search mode, and that includes the clear
            // icon's setText(""). The clear icon is shown only while the field holds text.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.isEmpty()) {
                        exitSearchMode()
                    }
                    if (s.length > 0) {
                        binding.ivClear.visibility = View.VISIBLE
                    } else {
                        binding.ivClear.visibility = View.GONE
                    }
                }
            }
        })
        binding.etKeyword.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The search action is consumed by returning true even when the trimmed text is
                // empty or null, and an empty entry only produces a toast. Other actions return
                // false so default handling proceeds.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyword = v?.text?.toString()?.trim()
                    if (keyword != null) {
                        if (keyword.isNotEmpty()) {
                            hideKeyboard()
                            this@SearchActivity2.keyword = keyword
                            MobEventTracker.trackEvent(this@SearchActivity2, "box_search")
                            //注意这里，会同步关键字
                            inputFragment?.addSearchHistory(keyword)
                            searchMode = true
                            showOutputFragment()
                            outputFragment?.search(true, keyword)
                        } else {
                            toast("请输入关键字")
                        }
                    }
                    return true
                }
                return false
            }

        })
        binding.ivClear.setOnClickListener {
            binding.etKeyword.setText("")
            keyword = ""
        }
        // Repeats the keyboard search path, but it tracks the event before validating input, so
        // empty attempts are counted as well.
        binding.tvSearch.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.trackEvent(this@SearchActivity2, "box_search")
                val keyword = binding.etKeyword.text.toString().trim()
                Log.d(TAG, "onPreventDoubleClick: ${keyword.isEmpty()}")
                if (keyword.isEmpty()) {
                    toast("请输入关键字")
                    return
                }
                hideKeyboard()
                this@SearchActivity2.keyword = keyword
                //注意这里，会同步关键字
                inputFragment?.addSearchHistory(keyword)
                searchMode = true
                showOutputFragment()
                outputFragment?.search(true, keyword)
            }
        })
    }

    /**
     * In search mode the back key only returns to the input page: it returns false without calling
     * super, so the activity stays open. Otherwise the activity finishes and the key is still
     * passed to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchMode) {
                exitSearchMode()
                return false
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
