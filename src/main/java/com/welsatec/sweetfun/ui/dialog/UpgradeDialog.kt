/*
 * Shows an upgrade dialog with a progress bar and a retry button. The owner sets retryListener to
 * handle retries and calls updateProgress to push progress.
 */
package com.welsatec.sweetfun.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import databinding.DialogUpgradeBinding

class UpgradeDialog : com.welsatec.sweetfun.ui.dialog.AbsDialog() {

    private lateinit var binding: DialogUpgradeBinding
    var retryListener: (() -> Unit)? = null

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogUpgradeBinding.inflate(layoutInflater, viewGroup, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.retryButton.setOnClickListener { onRetryClicked(it) }
    }

    private fun onRetryClicked(v: View) {
        retryListener?.invoke()
    }

    /**
     * Must be called after onCreateView, since binding is lateinit. Values above 100 are capped,
     * so 130 shows as 100, while negative values pass through unchanged.
     */
    fun updateProgress(progress: Int) {
        lifecycleScope.launch {
            // The bar is updated on the main thread, so callers may report progress from any
            // thread.
            launch(Dispatchers.Main) {
                binding.progressBar.progress = minOf(progress, 100)
            }
        }
    }
}
