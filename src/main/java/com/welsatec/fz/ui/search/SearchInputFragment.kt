/*
 * Drives the search input screen. It shows saved search history, hot keywords fetched from a
 * remote config, and a two-column grid of wallpapers whose ids also come from a config. initViews,
 * run from onViewCreated, wires the clear button and both keyword lists, then starts three loads:
 * local history, hot keywords and wallpapers. Tapping a keyword saves it to history and asks the
 * host SearchActivity2 to search. Tapping a wallpaper opens a detail screen chosen by wallType
 * with request code 23456, and an OK result reloads the grid from page 1. Every subscription is
 * passed to addDisposable.
 */
package com.welsatec.fz.ui.search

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
import com.welsatec.fz.R
import com.welsatec.fz.http.CommonRepo
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.BaseBean
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.ConfigBean
import com.welsatec.fz.http.bean.ConfigResult
import com.welsatec.fz.http.bean.SourceListBean
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.SourceItemAdapter
import com.welsatec.fz.ui.main.f_avatar.AvatarDIYDetailActivity
import com.welsatec.fz.ui.main.f_charge.ChargePicDetailActivity
import com.welsatec.fz.ui.main.f_charge.ChargeVideoDetailActivity
import com.welsatec.fz.ui.main.f_paper.DynamicDetailActivity
import com.welsatec.fz.ui.main.f_paper.PicDetailActivity
import com.welsatec.fz.ui.main.f_template.PuzzleDetailActivity
import com.welsatec.fz.ui.main.f_template.TemplateDetailActivity
import com.welsatec.fz.widget.FlowLayoutManager
import databinding.SearchInputBinding
import db.ImageLoader
import decoration.SpaceItemDecoration
import app.tracking.DebouncedClickListener
import app.tracking.EventTracker

/**
 * 输入页面
 */
class SearchInputFragment : BaseFragment() {

    /**
     * Set in onCreateView. Every method that touches views runs after that, starting from
     * onViewCreated.
     */
    private lateinit var binding: SearchInputBinding

    /**
     * Built on first use, which comes after the fragment has a context. Search history is added
     * and read through it.
     */
    private val dbHelper: ImageLoader by lazy {
        ImageLoader(appContext)
    }

    //历史记录adapter
    private lateinit var historySearchAdapter: HistorySearchAdapter
    //热门搜索数据
    private lateinit var hotSearchAdapter: HotSearchAdapter

    //壁纸适配器
    private var sourceAdapter = SourceItemAdapter()
    /**
     * Next page to request. loadWallpapers resets it to 1, and each successful wallpaper response
     * moves it forward by one.
     */
    private var page = 1
    /**
     * Items requested per page from getWallpaperByIds.
     */
    private val pageSize = 10


    /**
     * Only inflates the binding. List setup waits for onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(logTag, "onCreateView: ")
        binding = SearchInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Logs only, as do onAttach and onCreate.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(logTag, "onActivityCreated: ")
    }

    /**
     * 23456 is the request code for every detail screen launched from the wallpaper grid. An OK
     * result from any of them reloads the grid from page 1, and other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 23456){
            //操作后 刷新列表
            loadWallpapers(true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.d(logTag, "onAttach: ")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(logTag, "onCreate: ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(logTag, "onViewCreated: ")
        // Runs once binding is set, since initViews reads views and assigns both lateinit
        // adapters.
        initViews()
    }


    /**
     * 历史记录adapter
     */
    inner class HistorySearchAdapter(layoutResId: Int) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

        /**
         * Each history entry is a plain string shown as is.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<TextView>(R.id.tv_content).text = item
        }

    }


    /**
     * 热门搜索adapter
     */
    inner class HotSearchAdapter(layoutResId: Int) : BaseQuickAdapter<ConfigResult, BaseViewHolder>(layoutResId) {

        /**
         * Shows the configInfo of each hot keyword config. A null configInfo leaves the text
         * empty.
         */
        override fun convert(holder: BaseViewHolder, item: ConfigResult) {
            holder.getView<TextView>(R.id.tv_content).text = item.configInfo
        }

    }

    /**
     * Assigns both adapters before any load starts, because refreshHistoryView and the hot keyword
     * callback both use them.
     */
    private fun initViews(){

        //清楚历史记录
        binding.clearHistory.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                // Calls clearHistory on a new ImageLoader rather than on dbHelper, then hides the
                // history title and list whatever they held.
                ImageLoader(appContext).clearHistory()
                if (binding.historyTitle.visibility == View.VISIBLE){
                    binding.historyTitle.visibility = View.GONE
                }
                if (binding.historyList.visibility == View.VISIBLE){
                    binding.historyList.visibility = View.GONE
                }
                historySearchAdapter.m1(null)
            }

        })

        //历史记录
        val manager = FlowLayoutManager()
        // The spacing is 14 times the system density, truncated to an int. For example, density
        // 2.75 gives 38 px for both spacings. It uses system metrics, not this fragment's
        // resources.
        manager.setItemSpace((Resources.getSystem().displayMetrics.density * 14).toInt(),
            (Resources.getSystem().displayMetrics.density * 14).toInt())
        binding.historyList.layoutManager = manager
        historySearchAdapter = HistorySearchAdapter(R.layout.item_search_list)
        binding.historyList.adapter = historySearchAdapter

        // The tapped entry is read back from the adapter data in onHistoryItemClick.
        historySearchAdapter.setOnItemClickListener { adapter, view, position ->
            onHistoryItemClick(adapter, view, position)
        }

        //热门搜索
        val hotManager = FlowLayoutManager()
        // Same spacing as the history list: 14 times the system density on both axes.
        hotManager.setItemSpace((Resources.getSystem().displayMetrics.density * 14).toInt(),
            (Resources.getSystem().displayMetrics.density * 14).toInt())
        binding.hotSearchList.layoutManager = hotManager
        hotSearchAdapter = HotSearchAdapter(R.layout.item_search_list)
        binding.hotSearchList.adapter = hotSearchAdapter

        hotSearchAdapter.setOnItemClickListener { adapter, view, position ->
            onHotItemClick(adapter, view, position)
        }

        //刷新历史记录
        refreshHistoryView()

        //热门关键词
        loadHotSearch()

        //关联的壁纸
        getHotWallpaper()

    }

    /**
     * 保存历史记录
     */
    fun saveSearchHistory(searchStr: String){
        // Called on every keyword tap. The list is reread from storage straight after, so the view
        // shows whatever addHistory kept.
        dbHelper.addHistory(searchStr)
        refreshHistoryView()
    }

    /**
     * 刷新历史记录
     */
    private fun refreshHistoryView(){
        // The section is shown only when at least one entry is stored. With none, the title and
        // list are hidden.
        val list = dbHelper.getHistoryList()
        val size = list.size
        if (size > 0) {
            if (binding.historyTitle.visibility == View.GONE){
                binding.historyTitle.visibility = View.VISIBLE
            }

            if (binding.historyList.visibility == View.GONE){
                binding.historyList.visibility = View.VISIBLE
            }
            historySearchAdapter.m1(null)
            historySearchAdapter.m1(list)
        }else{
            if (binding.historyTitle.visibility == View.VISIBLE){
                binding.historyTitle.visibility = View.GONE
            }
            if (binding.historyList.visibility == View.VISIBLE){
                binding.historyList.visibility = View.GONE
            }
        }
    }

    /**
     * 加载热门搜索
     */
    private fun loadHotSearch(){
        // Config keys 146 and 148 select the hot keyword list. Errors only log.
        val disposable = CommonRepo.getCommonConfigs("146", "148").subscribe({
            onHotConfigLoaded(it)
        }, {
            onHotConfigError(it)
        })
        addDisposable(disposable)
    }

    /**
     * A null bean, null result or empty result changes nothing. Otherwise the first entry's
     * configInfo, if not null, goes to the host as the initial keyword, and the whole result fills
     * the hot list even when that first configInfo is null. The cast requires the host to be
     * SearchActivity2.
     */
    private fun onHotConfigLoaded(configBean: ConfigBean?){
        configBean?.result?.let {
            if (it.size > 0){
                val keywork = it.get(0).configInfo
                if (keywork != null){
                    //把第一个热门关键词交给搜索页
                    (activity as SearchActivity2).applyInitialKeyword(keywork)
                }
                hotSearchAdapter.m1(null)
                hotSearchAdapter.m1(it)
            }
        }
    }

    /**
     * A failure leaves the hot list empty and sends no initial keyword.
     */
    private fun onHotConfigError(throwable: Throwable){
        Log.d(logTag, "获取公共配置失败: ${throwable.message}")
    }




    /**
     * 加载壁纸
     */
    private fun getHotWallpaper(){
        // Two vertical columns of staggered height.
        binding.wallpaperList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        sourceAdapter.setOnItemClick {
            // Built from the tapped item and passed with it to whichever detail screen opens.
            val category = CategoryData(it.cateId, it.wallType, it.category)
            when (it.wallType) {
                // Picture types share PicDetailActivity. Types not listed in this when, such as 8,
                // open nothing.
                1, 4, 5, 6, 7, 10, 13 -> {
                    //图片详情
                    val intent = Intent(appContext, PicDetailActivity::class.java)
                    intent.putExtra("category", category)
                    intent.putExtra("result", it)
                    startActivityForResult(intent, 23456)
                }
                2 -> {
                    //动态
                    val intent = Intent(appContext, DynamicDetailActivity::class.java)
                    intent.putExtra("category", category)
                    intent.putExtra("result", it)
                    startActivityForResult(intent, 23456)
                }
                // A type 3 item opens the picture detail when oriImage is non-empty, otherwise the
                // video detail when videoUrl is non-empty. If both are empty, nothing opens.
                3 -> {
                    //充电
                    if (!it.oriImage.isNullOrEmpty()) {
                        val intent = Intent(appContext, ChargePicDetailActivity::class.java)
                        intent.putExtra("category", category)
                        intent.putExtra("result", it)
                        startActivityForResult(intent, 23456)
                    } else if (!it.videoUrl.isNullOrEmpty()) {
                        val intent = Intent(appContext, ChargeVideoDetailActivity::class.java)
                        intent.putExtra("category", category)
                        intent.putExtra("result", it)
                        startActivityForResult(intent, 23456)
                    }

                }
                9 -> {
                    //模板
                    val intent = Intent(appContext, TemplateDetailActivity::class.java)
                    intent.putExtra("result", it)
                    intent.putExtra("category", category)
                    startActivityForResult(intent, 23456)
                }
                11 -> {
                    //拼图
                    val intent = Intent(appContext, PuzzleDetailActivity::class.java)
                    intent.putExtra("result", it)
                    intent.putExtra("category", category)
                    startActivityForResult(intent, 23456)
                }
                12 -> {
                    //头像DIY
                    val intent = Intent(appContext, AvatarDIYDetailActivity::class.java)
                    intent.putExtra("result", it)
                    intent.putExtra("category", category)
                    startActivityForResult(intent, 23456)
                }
                else -> {
                    // do nothing
                }
            }

        }
        // Spacing value handed to SpaceItemDecoration for the grid.
        val spaceHeight = 8.0f
        binding.wallpaperList.addItemDecoration(SpaceItemDecoration(spaceHeight))
        binding.wallpaperList.adapter = sourceAdapter
        // Collect toggles in the grid call collect with the item's id, URLs and the new state.
        sourceAdapter.setOnCollectChanged(::collect)
        // The first load uses refresh, so it replaces any items already held.
        loadWallpapers(true)

    }

    /**
     * 获取壁纸id配置并加载壁纸
     */
    private fun loadWallpapers(refresh: Boolean) {
        // Reset before the config request, so every load started here asks for page 1 whether
        // refresh is true or false.
        page = 1
        // Config keys 146 and 150 give the wallpaper id list. Failures are dropped by
        // ignoreConfigError.
        val disposables = CommonRepo.getCommonConfigs("146", "150").subscribe({
            onConfigForWallpapers(refresh, it)
        }, {
            ignoreConfigError(it)
        })
        addDisposable(disposables)
    }

    private fun onConfigForWallpapers(refresh: Boolean, configBean: ConfigBean?){
        configBean?.result?.let {
            // Only the first config entry is used, and its configInfo is passed unchanged as the
            // ids string. An empty result or a null configInfo loads nothing.
            val configInfo = it.firstOrNull()?.configInfo
            configInfo?.let { ids ->
                loadWallpapersByIds(refresh, ids)
            }
        }
    }

    /**
     * 加载壁纸
     */
    private fun loadWallpapersByIds(refresh: Boolean, ids: String){
        // Sends the current page with a pageSize of 10. Errors are dropped, leaving both page and
        // the grid as they were.
        val disposable = PicRepo.getWallpaperByIds(ids, page, pageSize).subscribe({
            onWallpapersLoaded(refresh, it)

        }, {
            ignoreWallpaperError(it)
        })
        addDisposable(disposable)
    }

    private fun onWallpapersLoaded(refresh: Boolean, sourceListBean: SourceListBean?) {
        // A null bean or null errorCode counts as 1, so only an explicit 0 updates the grid.
        if ((sourceListBean?.errorCode ?: 1) == 0) {
            sourceListBean?.result?.let {
                if (binding.wallpaperTitle.visibility == View.GONE) {
                    binding.wallpaperTitle.visibility = View.VISIBLE
                }
                // With refresh, the items are replaced. Otherwise an empty page appends nothing.
                val dataList = it.toMutableList()
                val size = dataList.size

                if (refresh) {
                    sourceAdapter.items.clear()
                    sourceAdapter.items.addAll(dataList)
                } else {
                    if (size > 0) {
                        sourceAdapter.items.addAll(dataList)
                    }
                }
                // Advances even when the page came back empty, for example from 1 to 2 after the
                // first load.
                page++
            }
        }
    }

    /**
     * Failures here and in ignoreWallpaperError report nothing and leave the grid untouched.
     */
    private fun ignoreConfigError(throwable: Throwable) {

    }

    private fun ignoreWallpaperError(throwable: Throwable) {

    }


    /**
     * Reports history_search, hides the keyboard, saves the tapped string again and starts the
     * search in the host SearchActivity2.
     */
    private fun onHistoryItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        EventTracker.reportEvent(view.context, "history_search")
        (activity as SearchActivity2).hideKeyboard()
        val searhString = adapter.data[position] as String
        //再次保存
        saveSearchHistory(searhString)
        (activity as SearchActivity2).startSearch(searhString)
    }

    /**
     * If the tapped config's configInfo is null, the event is still reported and the keyboard
     * hidden, but nothing is saved or searched.
     */
    private fun onHotItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        EventTracker.reportEvent(view.context, "hot_search")
        (activity as SearchActivity2).hideKeyboard()
        val searhString = adapter.data[position] as ConfigResult
        searhString.configInfo?.let {
            //再次保存
            saveSearchHistory(it)
            (activity as SearchActivity2).startSearch(it)
        }

    }



    /**
     * 收藏
     */
    private fun collect(wallId: Int, contentUrl: String, cutUrl: String, isCollect: Boolean) {
        // isCollect is passed to collectPic and to the result handler, which picks the toast text
        // from it.
        val disposable = PicRepo.collectPic(wallId, contentUrl, cutUrl, isCollect).subscribe({
            onCollectResult(isCollect, it)
        }, {
            onCollectError(it)
        })
        addDisposable(disposable)
    }

    private fun onCollectResult(isCollect: Boolean, reusltBean: BaseBean?) {
        // Only errorCode 0 shows a toast. A null bean or any other code stays silent.
        if ((reusltBean?.errorCode ?: 1) == 0) {
            if (isCollect) {
                toast("收藏成功")
            } else {
                toast("取消收藏")
            }
        }
    }

    private fun onCollectError(throwable: Throwable) {
        // Failures only log and show no toast.
        Log.d(logTag, "收藏 取消收藏失败: ${throwable.message}")
    }



}
