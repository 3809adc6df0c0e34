/*
 * Hosts a tabbed pager of collected items, with one SourceListFragment for each entry of
 * UIDefault.funcTitleList. Tab titles come from the map's values and pages from its keys, so tab i
 * pairs with page i because a map gives its keys and values in matching order. setupViewPager
 * attaches the pager adapter, builds a navigator whose tab clicks set the pager's current item,
 * and then binds the indicator to the pager so swipes move the indicator too.
 */
package com.welsatec.fz.ui.user

import indicator.IndicatorPagerBinder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import app.ui.binding.CollectionFragmentBinding

import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.UIDefault

/**
 * 收藏
 */
class CollectionFragment : BaseFragment() {

  /**
   * Assigned in onCreateView, so any access before then throws.
   */
  private lateinit var binding: CollectionFragmentBinding

  /**
   * Holds fragments built ahead of time, and getItem returns those same instances.
   */
  class CollectionPagerAdapter(
    supportFragmentManager: FragmentManager,
    val fragmentList: List<Fragment>
  ) : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
      return fragmentList.size
    }

    override fun getItem(i: Int): Fragment {
      return fragmentList[i]
    }

  }

  private fun setupViewPager(tabs: List<String>, fragments: List<Fragment>) {
    binding.viewpager.adapter = CollectionPagerAdapter(childFragmentManager, fragments)
    // Keeps one page on each side of the current one alive.
    binding.viewpager.offscreenPageLimit = 1
    // 构建navigator
    binding.magicIndicator.navigator = UIDefault.createNavigator(appContext, tabs) {
      binding.viewpager.currentItem = it
    }
    // 绑定指示器与viewpager
    IndicatorPagerBinder.bind(binding.magicIndicator, binding.viewpager)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = CollectionFragmentBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // 标签页
    val tabs = UIDefault.funcTitleList.values.toList()
    // pages
    val pages = mutableListOf<Fragment>()
    UIDefault.funcTitleList.keys.forEach {
      // Every page shares the "collectList" argument and differs only by its key.
      pages.add(SourceListFragment.newInstance("collectList", it))
    }
    setupViewPager(tabs, pages)
  }

}
