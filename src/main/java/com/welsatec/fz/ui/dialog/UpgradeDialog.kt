/*
 * Hosts a progress bar that the caller updates through updateProgress, and a close button that
 * only forwards to onClose. The dialog never dismisses itself, so the onClose handler decides what
 * closing does.
 */
package com.welsatec.fz.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.ui.binding.DialogUpgradeBinding
import kotlinx.coroutines.e1_2
import kotlinx.coroutines.launch
import kotlin.math.min

class UpgradeDialog : AbsDialog() {

    var onClose: (() -> Unit)? = null

    private lateinit var binding: DialogUpgradeBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DialogUpgradeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeButton.setOnClickListener(::onCloseClick)
    }


    private fun onCloseClick(v: View) {
        onClose?.invoke()
    }

    /**
     * Values above 100 are clamped, so 130 shows as 100 and 42 stays 42. onCreateView must have
     * inflated the binding first, or the lateinit access throws.
     */
    fun updateProgress(progress: Int) {
        lifecycleScope.launch {
            launch(e1_2.e()) {
                binding.progressBar.progress = min(progress, 100)
            }
        }
    }
}
