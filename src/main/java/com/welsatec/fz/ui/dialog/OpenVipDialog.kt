/*
 * Shows a centered, screen-wide VIP purchase prompt on a transparent background, logging show,
 * close and purchase events through MobEventTracker. Once the view exists, it loads products from
 * PayRepo and writes the price of the member type 6 entry into the price text. The purchase button
 * calls the caller's onPurchaseClick and then dismisses, while the close button only logs and
 * dismisses.
 */
package com.welsatec.fz.ui.dialog

import android.graphics.Color
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.tracking.MobEventTracker
import app.tracking.DebouncedClickListener
import app.ui.binding.VipDialogBinding2
import com.welsatec.fz.R
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.bean.ProductsBean
import com.welsatec.fz.ui.base.BaseDialogFragment

class OpenVipDialog : BaseDialogFragment() {

  companion object {
    fun newInstance(): OpenVipDialog {
      val args = Bundle()
      val fragment = OpenVipDialog()
      fragment.arguments = args
      return fragment
    }
  }

  /**
   * Set by the caller before showing; when null, the purchase button still logs and dismisses.
   */
  var onPurchaseClick: (() -> Unit)? = null

  private lateinit var binding: VipDialogBinding2

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val dialog = dialog
    if (dialog != null) {
      // The title bar must be removed before the content view is attached, so this runs during
      // view creation.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
    binding = VipDialogBinding2.inflate(inflater, container, false)
    return binding.root
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    val window = dialog ?: return
    val dialogWindow = window.window ?: return
    dialogWindow.decorView.setPadding(0, 0, 0, 0)
    val dm = Resources.getSystem().displayMetrics
    val lp = dialogWindow.attributes
    lp.gravity = Gravity.CENTER
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
    dialogWindow.attributes = lp
    dialogWindow.setWindowAnimations(R.style.splash_dialog_style)
    // Replaces the MATCH_PARENT width with the full screen width in pixels from the system display
    // metrics.
    dialogWindow.setLayout(dm.widthPixels, dialogWindow.attributes.height)
    dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    MobEventTracker.logEvent(attachedContext, false, "open_vip_dialog_show")
    binding.btnClose.setOnClickListener {
      onCloseClicked(it)
    }
    binding.btnOpen.setOnClickListener(object : DebouncedClickListener() {
      override fun onPreventDoubleClick(view: View?) {
        MobEventTracker.logEvent(attachedContext, false, "open_vip_dialog_click")
        onPurchaseClick?.invoke()
        dismissAllowingStateLoss()
      }
    })
    val rx = PayRepo.getProducts("1", FzPref.instance.reportInfoUnionid)
      .subscribe({ setupPrices(it) }, { setupPrices(it) })
    // Hands the subscription to the base class, which tracks it for disposal.
    addDisposable(rx)
  }

  private fun onCloseClicked(it: View?) {
    MobEventTracker.logEvent(attachedContext, false, "open_vip_dialog_close")
    dismissAllowingStateLoss()
  }

  private fun setupPrices(products: ProductsBean?) {
    // A null response or a non-zero code leaves the price text unchanged, and if several entries
    // match, the last one wins.
    if (products != null && products.code == 0) {
      products.data?.forEach {
        // Member type 6 is shown as the yearly price
        if (it.memberType == 6) {
          binding.tvPrice.setText("¥${it.price}/年")
        }
      }
    }
  }

  private fun setupPrices(t: Throwable?) {
  }

}
