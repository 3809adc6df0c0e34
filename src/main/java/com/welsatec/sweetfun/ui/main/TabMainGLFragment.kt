/*
 * Shows the GL tab's header, with a search button and a settings button that each open their own
 * activity, and hosts a GLListFragment in its container. The binding is created in onCreateView,
 * which must run before onViewCreated uses it, and the list fragment is added only once, under the
 * tag gl_list.
 */
package com.welsatec.sweetfun.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.tracking.MobEventTracker
import app.ui.binding.TabMainGlFragmentBinding
import app.ui.setDebouncedClickListener
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.gl.GLListFragment
import com.welsatec.sweetfun.ui.main.gl.GLVM
import com.welsatec.sweetfun.ui.search.SearchActivity2
import com.welsatec.sweetfun.ui.setting.SettingActivity

class TabMainGLFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so this instance outlives the fragment's view and is the same
     * one the activity hands to any other caller.
     */
    private val viewModel: GLVM by activityViewModels()

    private lateinit var binding: TabMainGlFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TabMainGlFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            // Both buttons log the same tracking event before opening their screen.
            tvSearch.setDebouncedClickListener {
                MobEventTracker.trackIndexClickFunc(mContext)
                startActivity(Intent(context, SearchActivity2::class.java))
            }
            ivSettings2.setDebouncedClickListener {
                MobEventTracker.trackIndexClickFunc(mContext)
                startActivity(Intent(context, SettingActivity::class.java))
            }
        }

        val listFragment = GLListFragment()
        // After recreation the child manager restores the earlier gl_list fragment, so adding
        // again would stack a second list; commitAllowingStateLoss avoids a crash once state is
        // saved.
        if (childFragmentManager.findFragmentByTag("gl_list") == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, listFragment,"gl_list")
                .commitAllowingStateLoss()
        }
    }
}
