/*
 * Shows the idle state of a search screen: recent search history, hot search terms from a remote
 * config, and a two-column grid of hot wallpapers. History comes from SearchHelper and is
 * rewritten through addSearchHistory, which both history and hot-term clicks call before handing
 * the term to the host SearchActivity2. Hot terms come from one common-config request, and the
 * first term also prefills the host's search box. Wallpapers load in two steps: a config request
 * yields an id string, then PicRepo fetches those wallpapers using page and pageSize.
 * Long-pressing a wallpaper opens a detail screen chosen by its wall type, and an OK result from
 * that screen reloads the grid.
 */
package com.welsatec.sweetfun.ui.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.http.CommonRepo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.ConfigBean
import com.welsatec.sweetfun.http.bean.ConfigResult
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR_DIY
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW_QQ
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CHARGE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_DYNAMIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GLOBAL_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC_TEMPLATE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PUZZLE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_QQ_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_WECHAT_FACE
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.SourceItemAdapter
import com.welsatec.sweetfun.ui.main.avatar.AvatarDIYDetailActivity
import com.welsatec.sweetfun.ui.main.bz.DynamicDetailActivity
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import com.welsatec.sweetfun.ui.main.charge.ChargePicDetailActivity
import com.welsatec.sweetfun.ui.main.charge.ChargeVideoDetailActivity
import com.welsatec.sweetfun.ui.main.template.PuzzleDetailActivity
import com.welsatec.sweetfun.ui.main.template.TemplateDetailActivity
import com.welsatec.sweetfun.widget.FlowLayoutManager
import databinding.SearchInputFragmentBinding
import decoration.ItemSpacingDecoration
import app.tracking.MobEventTracker
import app.tracking.DebouncedClickListener

class SearchInputFragment : BaseFragment() {

    companion object {
        /**
         * One request code is shared by every detail screen launched from the grid, so
         * onActivityResult cannot tell those screens apart and reloads the grid for any of them.
         */
        private const val REQUEST_CODE_DETAIL = 23456
    }

    private lateinit var binding: SearchInputFragmentBinding
    private val tag = "SearchInputFragment"
    /**
     * Lazy, so mContext is only read on first use, after the fragment is attached.
     */
    private val dbHelper: SearchHelper by lazy { SearchHelper(mContext) }
    /**
     * Assigned in setupViews. Anything that reaches refreshHistory before onViewCreated, including
     * an outside call to addSearchHistory, throws UninitializedPropertyAccessException.
     */
    private lateinit var historySearchAdapter: HistoryAdapter
    private lateinit var hotSearchAdapter: HotAdapter
    /**
     * Built with the fragment instead of in setupViews, so the instance is reused if the view is
     * recreated.
     */
    private val wallpaperAdapter = SourceItemAdapter()
    /**
     * The 1-based page that the next wallpaper request asks for. refreshWallpapers resets it, and
     * onWallpapersLoaded advances it.
     */
    private var page = 1
    private val pageSize = 10

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.d(tag, "onAttach: ")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(tag, "onCreate: ")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(tag, "onCreateView: ")
        binding = SearchInputFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(tag, "onViewCreated: ")

        setupViews()
    }


    private fun setupViews() {


        // The debounced listener drops rapid repeat taps. Clearing goes through a new SearchHelper
        // instance, then hides the header and list and empties the adapter.
        binding.clearHistoryButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                SearchHelper(mContext).clear()
                if (binding.historyHeader.visibility == View.VISIBLE) {
                    binding.historyHeader.visibility = View.GONE
                }
                if (binding.historyRecycler.visibility == View.VISIBLE) {
                    binding.historyRecycler.visibility = View.GONE
                }
                historySearchAdapter.setList(null)
            }
        })

        val historyLayoutManager = FlowLayoutManager()
        // Density is multiplied before truncating, so at 2.75 the spacing is 38 px.
        val historyStrMargin = (14 * Resources.getSystem().displayMetrics.density).toInt()
        // Both spacing arguments get the same density-scaled value. They use the system display
        // metrics, not the fragment's context.
        val historyInnerStrMargin = (14 * Resources.getSystem().displayMetrics.density).toInt()
        historyLayoutManager.setItemSpacing(
            historyStrMargin, historyInnerStrMargin
        )
        binding.historyRecycler.layoutManager = historyLayoutManager
        historySearchAdapter = HistoryAdapter(R.layout.item_search_list)
        binding.historyRecycler.adapter = historySearchAdapter
        // The adapter holds plain Strings, which onHistoryItemClick relies on when it casts the
        // clicked item.
        historySearchAdapter.setOnItemClickListener { adapter, view, position ->
            onHistoryItemClick(adapter, view, position)
        }

        val hotLayoutManager = FlowLayoutManager()
        val strMargin = (14 * Resources.getSystem().displayMetrics.density).toInt()
        val innerStrMargin = (14 * Resources.getSystem().displayMetrics.density).toInt()
        hotLayoutManager.setItemSpacing(
            strMargin, innerStrMargin
        )
        binding.hotRecycler.layoutManager = hotLayoutManager
        hotSearchAdapter = HotAdapter(R.layout.item_search_list)
        binding.hotRecycler.adapter = hotSearchAdapter
        hotSearchAdapter.setOnItemClickListener { adapter, view, position ->
            onHotItemClick(adapter, view, position)
        }
        // The adapters must be attached before refreshHistory fills them. The hot-term and
        // wallpaper loads that follow return asynchronously.
        refreshHistory()
        loadHotSearchConfigs()
        setupWallpaperList()
    }

    private fun onHistoryItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The host must be a SearchActivity2, because the cast throws ClassCastException
        // otherwise.
        MobEventTracker.trackEvent(view.context, "history_search")
        (activity as SearchActivity2).hideKeyboard()
        val name = (adapter.data[position] as String)
        // Recording the term again and refreshing the history happens before the search starts, so
        // the chip list is updated by the time results appear.
        addSearchHistory(name)
        (activity as SearchActivity2).search(name)
    }

    private fun onHotItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        MobEventTracker.trackEvent(view.context, "hot_search")
        (activity as SearchActivity2).hideKeyboard()
        // Items in HotAdapter are ConfigResult objects.
        val configResult = adapter.data[position] as ConfigResult
        val name = configResult.configInfo
        // With a null configInfo, the event is still tracked and the keyboard still hidden, but
        // nothing is searched or stored.
        if (name != null) {
            addSearchHistory(name)
            (activity as SearchActivity2).search(name)
        }
    }

    private fun refreshHistory() {
        // If the store returns an empty list, the header and list are hidden and the adapter keeps
        // its old items.
        val history = dbHelper.searchLast10()
        if (history.size > 0) {
            if (binding.historyHeader.visibility == View.GONE) {
                binding.historyHeader.visibility = View.VISIBLE
            }
            if (binding.historyRecycler.visibility == View.GONE) {
                binding.historyRecycler.visibility = View.VISIBLE
            }
            // Setting null first empties the adapter, and then the new list replaces it.
            // Visibility is changed only when it differs from the target state.
            historySearchAdapter.setList(null)
            historySearchAdapter.setList(history)
        } else {
            if (binding.historyHeader.visibility == View.VISIBLE) {
                binding.historyHeader.visibility = View.GONE
            }
            if (binding.historyRecycler.visibility == View.VISIBLE) {
                binding.historyRecycler.visibility = View.GONE
            }
        }
    }

    // Hot search words
    private fun loadHotSearchConfigs() {
        // The two keys are passed through to CommonRepo unchanged. The same first key, paired with
        // a different second key, is used for the wallpaper ids.
        val d = CommonRepo.getCommonConfigs("146", "148")
            .subscribe(
                { bean -> onHotSearchConfigs(bean) }
            ) { throwable -> onHotSearchConfigsError(throwable) }
        addDisposable(d)
    }

    private fun onHotSearchConfigs(bean: ConfigBean?) {
        // A null bean, a null result or an empty list leaves both the hot list and the search box
        // untouched. No error is shown.
        if (bean == null) {
            return
        }
        val result = bean.result ?: return
        if (result.size > 0) {
            // Only the first hot term prefills the host's search box, and only when it is
            // non-null. The full list still goes to the adapter either way.
            val configInfo = result[0].configInfo
            if (configInfo != null) {
                (activity as SearchActivity2).fillSearchText(configInfo)
            }
            hotSearchAdapter.setList(null)
            hotSearchAdapter.setList(result)
        }
    }

    private fun onHotSearchConfigsError(throwable: Throwable) {
        Log.d(tag, "获取公共配置失败: ${throwable.message}")
    }

    /**
     * Sends a collect request when isCollect is true and an uncollect request when it is false.
     * The outcome is reported only through a toast or a log line.
     */
    private fun collect(wallType: Int, cateId: String, type: String, isCollect: Boolean) {
        val d = PicRepo.collectPic(wallType, cateId, type, isCollect)
            .subscribe(
                { bean -> onCollectResult(isCollect, bean) }
            ) { throwable -> onCollectError(throwable) }
        addDisposable(d)
    }

    private fun onCollectResult(isCollect: Boolean, bean: BaseBean?) {
        // A toast appears only when errorCode is 0. A null bean or any other code shows nothing.
        if (bean != null && bean.errorCode == 0) {
            if (isCollect) {
                toast("收藏成功")
            } else {
                toast("取消收藏")
            }
        }
    }

    private fun onCollectError(throwable: Throwable) {
        Log.d(tag, "收藏 取消收藏失败: ${throwable.message}")
    }

    private fun setupWallpaperList() {
        binding.wallpaperRecycler.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // A long press opens the detail screen for that item. A CategoryData built from the item's
        // cateId, wallType and category travels along with the item itself.
        wallpaperAdapter.itemLongClickListener = { sourceList ->
            val categoryData = CategoryData(
                sourceList.cateId,
                sourceList.wallType,
                sourceList.category
            )
            // Open the detail screen matching the wall type
            when (sourceList.wallType) {
                // Seven wall types share the picture detail screen. Every branch passes the same
                // "category" and "result" extras.
                WALL_TYPE_PIC, WALL_TYPE_WECHAT_FACE, WALL_TYPE_QQ_FACE, WALL_TYPE_AVATAR, WALL_TYPE_CALL_SHOW, WALL_TYPE_CALL_SHOW_QQ, WALL_TYPE_GLOBAL_FACE -> {
                    val intent = Intent(mContext, PicDetailActivity::class.java)
                    intent.putExtra("category", categoryData)
                    intent.putExtra("result", sourceList);
                    startActivityForResult(intent, REQUEST_CODE_DETAIL)
                }
                WALL_TYPE_DYNAMIC -> {
                    val intent = Intent(mContext, DynamicDetailActivity::class.java)
                    intent.putExtra("category", categoryData)
                    intent.putExtra("result", sourceList);
                    startActivityForResult(intent, REQUEST_CODE_DETAIL)
                }
                // An item with an image opens the picture screen; otherwise a video opens the video screen.
                WALL_TYPE_CHARGE -> {
                    // oriImage takes priority over videoUrl. If both are null or empty, nothing
                    // opens.
                    if (!sourceList.oriImage.isNullOrEmpty()) {
                        val intent = Intent(mContext, ChargePicDetailActivity::class.java)
                        intent.putExtra("category", categoryData)
                        intent.putExtra("result", sourceList);
                        startActivityForResult(intent, REQUEST_CODE_DETAIL)
                    } else if (!sourceList.videoUrl.isNullOrEmpty()) {
                        val intent = Intent(mContext, ChargeVideoDetailActivity::class.java)
                        intent.putExtra("category", categoryData)
                        intent.putExtra("result", sourceList);
                        startActivityForResult(intent, REQUEST_CODE_DETAIL)
                    }
                }
                WALL_TYPE_PIC_TEMPLATE -> {
                    val intent = Intent(mContext, TemplateDetailActivity::class.java)
                    intent.putExtra("result", sourceList)
                    intent.putExtra("category", categoryData)
                    startActivityForResult(intent, REQUEST_CODE_DETAIL)
                }
                WALL_TYPE_PUZZLE -> {
                    val intent = Intent(mContext, PuzzleDetailActivity::class.java)
                    intent.putExtra("result", sourceList)
                    intent.putExtra("category", categoryData)
                    startActivityForResult(intent, REQUEST_CODE_DETAIL)
                }
                WALL_TYPE_AVATAR_DIY -> {
                    val intent = Intent(mContext, AvatarDIYDetailActivity::class.java)
                    intent.putExtra("result", sourceList)
                    intent.putExtra("category", categoryData)
                    startActivityForResult(intent, REQUEST_CODE_DETAIL)
                }
                else -> {
                }
            }
        }
        binding.wallpaperRecycler.addItemDecoration(ItemSpacingDecoration(8.0f))
        binding.wallpaperRecycler.adapter = wallpaperAdapter
        // The !! operators throw NullPointerException if the adapter reports a null categoryId or
        // type.
        wallpaperAdapter.reportListener = { wallType, categoryId, type, isCollect ->
            collect(wallType, categoryId!!, type!!, isCollect)
        }

        // The first load runs with isRefresh true, so the grid starts from an empty item list.
        refreshWallpapers(true)
    }

    private fun loadWallpapersByIds(isRefresh: Boolean, ids: String) {
        // The id string from the config is sent as-is, along with the current page and a page size
        // of 10.
        val d = PicRepo.getWallpaperByIds(ids, page, pageSize)
            .subscribe(
                { bean -> onWallpapersLoaded(isRefresh, bean) }
            ) { throwable -> onWallpapersError(throwable) }
        addDisposable(d)
    }

    private fun onWallpapersLoaded(isRefresh: Boolean, bean: SourceListBean?) {
        // When the response fails here, page does not advance and the results panel keeps its
        // current visibility.
        if (bean == null || bean.errorCode != 0) {
            return
        }
        val result = bean.result ?: return
        if (binding.resultsPanel.visibility == View.GONE) {
            binding.resultsPanel.visibility = View.VISIBLE
        }
        val count = result.size
        // A refresh replaces every item, while a later page is appended only when it is non-empty.
        // The code does not itself tell the adapter that its items changed.
        if (isRefresh) {
            wallpaperAdapter.items.clear()
            wallpaperAdapter.items.addAll(result)
        } else {
            if (count > 0) {
                wallpaperAdapter.items.addAll(result)
            }
        }
        // page advances after any accepted response, including an empty one. For example, a
        // refresh sets page to 1, requests page 1 and leaves page at 2.
        page++
    }

    private fun onWallpapersError(throwable: Throwable) {

    }

    // Loads the ids of the hot wallpapers, then the wallpapers themselves
    private fun refreshWallpapers(isRefresh: Boolean) {
        // page goes back to 1 on every call, whatever isRefresh is, so the next wallpaper request
        // asks for page 1.
        page = 1
        val d = CommonRepo.getCommonConfigs("146", "150")
            .subscribe(
                { bean -> onHotWallIdsLoaded(isRefresh, bean) }
            ) { throwable -> onConfigsError(throwable) }
        addDisposable(d)
    }

    private fun onConfigsError(throwable: Throwable) {

    }

    private fun onHotWallIdsLoaded(isRefresh: Boolean, bean: ConfigBean?) {
        if (bean == null) {
            return
        }
        val result = bean.result ?: return
        // Only the first config entry's configInfo is used as the id string. An empty list or a
        // null value stops the chain, and no wallpaper request is sent.
        val configInfo = result.firstOrNull()?.configInfo ?: return
        loadWallpapersByIds(isRefresh, configInfo)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(tag, "onActivityCreated: ")
    }

    /**
     * Public entry point that stores the term and then rebuilds the history list from the store.
     * The view must already exist.
     */
    fun addSearchHistory(searchStr: String) {
        dbHelper.addItem(searchStr)
        refreshHistory()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only RESULT_OK from a detail screen reloads the grid. A cancelled or other result leaves
        // it as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_DETAIL) {
                refreshWallpapers(true)
            }
        }

    }

    /**
     * An inner class that binds each history string into the tv_content view of item_search_list.
     */
    inner class HistoryAdapter(layoutResId: Int) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<TextView>(R.id.tv_content).text = item
        }
    }

    inner class HotAdapter(layoutResId: Int) :
        BaseQuickAdapter<ConfigResult, BaseViewHolder>(layoutResId) {
        override fun convert(holder: BaseViewHolder, item: ConfigResult) {
            // A null configInfo shows as empty text, because TextView treats null as an empty
            // string.
            holder.getView<TextView>(R.id.tv_content).text = item.configInfo
        }
    }
}
