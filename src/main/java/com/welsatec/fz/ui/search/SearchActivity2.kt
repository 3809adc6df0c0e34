/*
 * Hosts a search screen that switches between an input fragment and an output fragment inside
 * R.id.container, driven by the edit box, the search button, the back button and the back key.
 * searchActive records which fragment is showing. A non-empty trimmed query sets it true, shows
 * the output fragment and calls searchPic(true, query). Going back or emptying the text resets it
 * to the input fragment. Each return to the input fragment starts a new express ad load on
 * lifecycleScope, and isExpressAdLoaded reports whether the latest load succeeded.
 */
package com.welsatec.fz.ui.search

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import com.welsatec.fz.R
import com.welsatec.fz.ad.raw.NativeExpressAdRaw
import com.welsatec.fz.ui.base.BaseActivity
import app.ui.binding.SearchBinding
import kotlinx.coroutines.launch
import app.tracking.DebouncedClickListener
import app.tracking.EventTracker

class SearchActivity2: BaseActivity() {
    /**
     * True while the output fragment is showing; the back button and the back key use it to choose
     * between returning to input and finishing.
     */
    private var searchActive: Boolean = false
    private var inputFragment: SearchInputFragment? = null
    private var outputFragment: SearchOutputFragment? = null

    private var expressAd: NativeExpressAdRaw? = null
    /**
     * Set true only when the ad that finished loading is still the current one held in expressAd.
     */
    var isExpressAdLoaded: Boolean = false
    /**
     * Last submitted query; the clear button resets it to an empty string.
     */
    var keyword: String? = ""
        private set

    override val binding: SearchBinding by lazy {
        SearchBinding.inflate(
            LayoutInflater.from(this)
        )
    }

    private fun resetToInput() {
        searchActive=false
        showInputFragment()
    }

    /**
     * Replaces the current ad before loading, so a newer call supersedes an older one. The width
     * is passed in dp, for example 1080 px / 3.0 density = 360.
     */
    private fun loadExpressAd() {
        lifecycleScope.launch {
            isExpressAdLoaded = false
            setExpressAdProperty(NativeExpressAdRaw(
                "tt_search_show_xxl_code", this@SearchActivity2,
                Resources.getSystem().displayMetrics.widthPixels / Resources.getSystem().displayMetrics.density
            ))
            // 等待广告加载完成
            val ad = getExpressAdProperty()
            val isLoaded = ad?.loadAdOnly()
            // The identity check stops a slow earlier load from setting the flag after a later
            // call has swapped in a new ad.
            if (isLoaded == true && getExpressAdProperty() === ad) {
                isExpressAdLoaded = true
            }
        }
    }

    private fun showInputFragment() {
        outputFragment?.let {
            supportFragmentManager.beginTransaction().hide(it).commit()
        }
        if (inputFragment == null) {
            // Looks up the fragment by tag first, so one restored by the fragment manager is
            // reused instead of a second copy being added.
            inputFragment = supportFragmentManager.findFragmentByTag("search_input") as? SearchInputFragment
        }
        supportFragmentManager.beginTransaction().apply {
            if (inputFragment == null) {
                inputFragment = SearchInputFragment()
                add(R.id.container, inputFragment!!, "search_input")
            }
            show(inputFragment!!)
            commit()
        }
    loadExpressAd()
    }
    /**
     * Mirrors showInputFragment with the tag "search_output", but starts no ad load.
     */
    private fun showOutputFragment() {
        inputFragment?.let {
            supportFragmentManager.beginTransaction().hide(it).commit()
        }
        if (outputFragment == null) {
            outputFragment = supportFragmentManager.findFragmentByTag("search_output") as? SearchOutputFragment
        }
        supportFragmentManager.beginTransaction().apply {
            if (outputFragment == null) {
                outputFragment = SearchOutputFragment()
                add(R.id.container, outputFragment!!, "search_output")
            }
            show(outputFragment!!)
            commit()
        }

    }


    fun getExpressAdProperty(): NativeExpressAdRaw? {
        return expressAd
    }

    fun setExpressAdProperty(value: NativeExpressAdRaw?) {
        this.expressAd = value
    }
    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.searchEdit.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Prefers a non-empty "keyword" intent extra over hotSearchText, and puts the cursor at the
     * end of whichever text is used.
     */
    fun applyInitialKeyword(hotSearchText: String) {
        val localEdit = intent.getStringExtra("keyword")
        if (!localEdit.isNullOrEmpty()) {
            binding.searchEdit.text = SpannableStringBuilder(localEdit)
            binding.searchEdit.setSelection(localEdit.length)
        } else {
            binding.searchEdit.setText(hotSearchText)
            binding.searchEdit.setSelection(hotSearchText.length)
        }
    }

    /**
     * Runs a search on the given text. Unlike the editor and button paths, it does not hide the
     * keyboard, report an event or save history.
     */
    fun searchKeyword(searchStr: String) {
        binding.searchEdit.setText(searchStr)
        binding.searchEdit.setSelection(searchStr.length)
        keyword = searchStr
        searchActive = true
        showOutputFragment()
        outputFragment?.searchPic(true, searchStr)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Showing output and then input adds both fragments at startup, leaving output hidden and
        // input visible. It also starts the first ad load.
        showOutputFragment()
        showInputFragment()
        binding.backButton.setOnClickListener {
            if (searchActive){
                resetToInput()
            }else finish()
        }
        binding.searchEdit.addTextChangedListener(object : android.text.TextWatcher{
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(editable: Editable?) {
                editable?.let{
                    // Emptying the box, by typing or by the clear button, returns to the input
                    // fragment and hides the clear button.
                    if (it.isEmpty()){
                        resetToInput()
                    }
                    if (it.isNotEmpty()){
                        binding.clearButton.visibility = View.VISIBLE
                    }else{
                        binding.clearButton.visibility = View.GONE
                    }
                }
            }
        })
        // Only the IME search action is consumed; other actions return false so default handling
        // goes on. A blank trimmed query shows a toast instead of searching.
        binding.searchEdit.setOnEditorActionListener{view,actionId,_->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                view?.text?.toString()?.trim()?.let {
                    if(it.isNotEmpty()){
                        hideKeyboard()
                        keyword = it
                        EventTracker.instance.reportEvent(this@SearchActivity2, "box_search")
                        inputFragment?.saveSearchHistory(it)
                        searchActive = true
                        showOutputFragment()
                        outputFragment?.searchPic(true,it)
                    }else{
                        toast("请输入关键字")
                    }
                }
                true
            } else {
                false
            }
        }
        binding.clearButton.setOnClickListener {
            binding.searchEdit.setText("")
            keyword = ""
        }
        // DebouncedClickListener guards against repeated taps. The event is reported before the
        // empty check, so blank queries are counted too, unlike on the editor path.
        binding.searchButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                EventTracker.instance.reportEvent(this@SearchActivity2, "box_search")
                val toString = binding.searchEdit.text.toString().trim()
                Log.d(TAG, "onPreventDoubleClick: ${toString.isEmpty()}")
                if(toString.isEmpty()){
                    toast("请输入关键字")
                }else{
                    hideKeyboard()
                    keyword = toString
                    inputFragment?.saveSearchHistory(toString)
                    searchActive = true
                    showOutputFragment()
                    outputFragment?.searchPic(true,toString)
                }
            }
        })

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
            if (searchActive){
                resetToInput()
                // Returning false without calling super keeps the activity open while it goes back
                // to the input fragment.
                return false
            }else finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
