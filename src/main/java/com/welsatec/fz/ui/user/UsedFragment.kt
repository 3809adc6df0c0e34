/*
 * Hosts one SourceListFragment per entry of UIDefault.funcTitleList in a ViewPager, using each map
 * key as the wallType and its value as the tab title. A MagicIndicator is bound to the pager. Tab
 * clicks move the pager, and ViewPagerHelper keeps the indicator in step with swipes.
 */
package com.welsatec.fz.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import net.lucode.hackware.magicindicator.ViewPagerHelper
import app.databinding.FragmentCollectionBinding as FragmentUsedBinding
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.UIDefault

class UsedFragment : BaseFragment() {
    private lateinit var binding: FragmentUsedBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentUsedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Titles and fragments come from the same map, so their positions line up as long as its
        // keys and values iterate in matching order.
        val titles = UIDefault.funcTitleList.values.toList()
        val fragments = UIDefault.funcTitleList.keys.map {
            SourceListFragment.newInstance("usedList", it)
        }
        setupPagerAndIndicator(titles, fragments)
    }

    private fun setupPagerAndIndicator(
        titles: List<String>,
        fragments: List<Fragment>
    ) {
        binding.viewPager.adapter =
            FragmentAdapter(childFragmentManager, fragments)
        binding.viewPager.offscreenPageLimit = 1
        val navigator = UIDefault.createNavigator(getAppContext(), titles) { index ->
            binding.viewPager.currentItem = index
        }
        binding.magicIndicator.navigator = navigator
        ViewPagerHelper.bind( binding.magicIndicator, binding.viewPager)
    }


    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach onResume, so a
     * SourceListFragment reloads its data when its tab becomes current. getItem returns the
     * prebuilt instances from the list rather than creating new ones.
     */
    class FragmentAdapter(
        supportFragmentManager: FragmentManager,
        fragmentList: List<Fragment>
    ) : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        val fragments: List<Fragment> = fragmentList

        override fun getCount(): Int {
            return fragments.size;
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

}
