/*
 * Shows a bottom-anchored dialog with a wheel picker of categories parsed from JSON strings stored
 * in FzPref. The "type" argument picks which stored list is loaded. onViewCreated builds the
 * CategoryAdapter before loading, so the parsed list can be pushed into it. The wheel reports its
 * centred position to the adapter, which forwards that item through a listener into
 * selectedCategory. Confirm hands the last reported category to onSelected when both are set, and
 * always dismisses.
 */
package app.dialog

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import databinding.DialogCategoryWheelBinding
import wheel.RecyclerWheelAdapter
import com.google.gson.Gson
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import com.google.gson.reflect.TypeToken

class CategoryWheelDialog : BaseDialogFragment() {

    /**
     * Holds the latest item the wheel reported; it stays null until the adapter's listener fires,
     * and then confirm only dismisses.
     */
    private var selectedCategory: CategoryData? = null
    private var firstCategories: ArrayList<CategoryData>? = null
    private var secondCategories: ArrayList<CategoryData>? = null
    private var adapter: CategoryAdapter? = null
    private lateinit var binding: DialogCategoryWheelBinding

    /**
     * Set by the caller before showing; receives the chosen category on confirm.
     */
    var onSelected: ((CategoryData) -> Unit)? = null

    /**
     * Parses FzPref.categories into a copy, drops its first entry and hands the rest to the
     * adapter. Only lists of two or more entries get through: JSON holding [A, B, C] makes the
     * wheel show B and C, while an empty string, a null parse or a single entry leave the adapter
     * untouched.
     */
    private fun loadFirstCategories() {
        if (FzPref.categories.isNotEmpty()) {
            val gson = Gson()
            val token = object : TypeToken<ArrayList<CategoryData>>() {}.type
            gson.fromJson<ArrayList<CategoryData>>(FzPref.categories, token).let {
                if (it != null) {
                    if (it.size > 0) {
                        if (it.size > 1) {
                            firstCategories = arrayListOf<CategoryData>().apply { addAll(it) }
                            firstCategories?.removeAt(0)
                            firstCategories?.let {
                                // Relies on onViewCreated having created the adapter first; if it
                                // had not, the null check would skip the update.
                                adapter?.setCategories(it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same steps as loadFirstCategories but reading FzPref.videoCategories into secondCategories,
     * again dropping the first parsed entry and needing at least two.
     */
    private fun loadSecondCategories() {
        if (FzPref.videoCategories.isNotEmpty()) {
            val gson = Gson()
            val token = object : TypeToken<ArrayList<CategoryData>>() {}.type
            gson.fromJson<ArrayList<CategoryData>>(FzPref.videoCategories, token).let {
                if (it != null) {
                    if (it.size > 0) {
                        if (it.size > 1) {
                            secondCategories = arrayListOf<CategoryData>().apply { addAll(it) }
                            secondCategories?.removeAt(0)
                            secondCategories?.let {
                                adapter?.setCategories(it)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Anchors the window to the bottom edge. Width comes from the system display metrics in
        // pixels, and height reuses the WRAP_CONTENT value set here.
        getDialog()?.window?.apply {
            decorView.setPadding(0, 0, 0, 0)

            val metric = Resources.getSystem().displayMetrics

            val params = getAttributes()
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            setAttributes(params)

            setWindowAnimations(R.style.splash_dialog_style)

            setLayout(metric.widthPixels, getAttributes().height)

            // Color value 0 is fully transparent, so only the inflated layout's own background is
            // drawn.
            setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogCategoryWheelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before either load method runs, because both push their parsed
        // list into it.
        adapter = CategoryAdapter()
        adapter?.setOnCategorySelectedListener(object : CategoryAdapter.OnCategorySelectedListener {
            override fun onCategorySelected(categoryData: CategoryData) {
                selectedCategory = categoryData
            }

        })
        binding.wheelView.setRecyclerWheelViewAdapter(adapter!!)

        // A missing "type" argument counts as 0 and loads the video list; every other value loads
        // the general list.
        val type = arguments?.getInt("type") ?: 0
        if (type == 0) {
            loadSecondCategories()
        } else {
            loadFirstCategories()
        }

        binding.confirmButton.setOnClickListener {
            onConfirmClick(it)
        }
    }

    /**
     * Dismisses even when nothing was selected, so a confirm before the wheel reports any position
     * just closes the dialog.
     */
    private fun onConfirmClick(v: View?) {
        selectedCategory?.let {
            onSelected?.invoke(it)
        }
        dismissAllowingStateLoss()
    }

    /**
     * Binds CategoryData names into wheel rows, styles the centred row differently, and turns the
     * wheel's selected position into a listener callback.
     */
    class CategoryAdapter : RecyclerWheelAdapter() {
        private var categories: ArrayList<CategoryData>? = null
        private var listener: OnCategorySelectedListener? = null

        class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById<TextView>(R.id.tv_category)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(com.welsatec.sweetfun.R.layout.item_categories_list, parent, false)
            return CategoryViewHolder(view)
        }

        /**
         * Unselected rows get a white background and grey 14sp text. The cast assumes holders come
         * from onCreateViewHolder.
         */
        override fun onBindNormalViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            categories?.let {
                val category = it[position]
                holder as CategoryViewHolder
                holder.textView.setBackgroundColor(Color.parseColor("#ffffff"))
                // 设置颜色
                holder.textView.setTextColor(Color.parseColor("#666666"))
                // 设置大小
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                holder.textView.setText(category.category)
            }

        }

        /**
         * The centred row gets a blue background and white 18sp text, so the choice stands out.
         */
        override fun onBindSelectedViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            categories?.let {
                val category = it[position]
                holder as CategoryViewHolder
                holder.textView.setBackgroundColor(Color.parseColor("#376FFF"))
                // 设置颜色
                holder.textView.setTextColor(Color.parseColor("#ffffff"))
                // 设置大小
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                holder.textView.setText(category.category)
            }
        }

        override fun getDataCount(): Int {
            return if (categories == null) 0 else categories!!.size
        }

        /**
         * Out-of-range positions, such as -1 or a value equal to the size, are logged and ignored
         * instead of indexing the list; in range, the item goes to the listener.
         */
        override fun onSelectedItemPosition(position: Int) {
            categories?.let {
                if (position < 0 || position >= it.size) {
                    Log.e("recyclerwheelview", "onSelectedItemPosition error")
                } else {
                    listener?.let { listener ->
                        listener.onCategorySelected(it[position])
                    }
                }
            }
        }

        /**
         * Stores the given list itself rather than a copy, then asks the wheel to rebind all rows.
         */
        fun setCategories(mCategoriesList: ArrayList<CategoryData>) {
            this.categories = mCategoriesList
            notifyDataSetChanged()
        }

        interface OnCategorySelectedListener {
            fun onCategorySelected(categoryData: CategoryData)
        }

        fun setOnCategorySelectedListener(onSelectedCallBack: OnCategorySelectedListener) {
            this.listener = onSelectedCallBack
        }
    }

    companion object {
        /**
         * Packs the type under the "type" key that onViewCreated reads back.
         */
        fun newInstance(type: Int): CategoryWheelDialog {
            val bundle = Bundle()
            val dialog = CategoryWheelDialog()

            bundle.putInt("type", type)

            dialog.setArguments(bundle)

            return dialog
        }
    }
}
