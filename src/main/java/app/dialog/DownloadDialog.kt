package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.DownloadDialogBinding
import com.welsatec.sweetfun.ui.dialog.AbsDialog

/**
 * Progress of a download or an upload: a bar and its percentage. The caller sets the progress and
 * dismisses the dialog when the transfer ends.
 */
class DownloadDialog : AbsDialog() {

    private var binding: DownloadDialogBinding? = null

    // Kept until the view exists, since callers may set it right after show().
    private var progress = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DownloadDialogBinding.inflate(inflater, container, false)
        this.binding = binding
        showProgress()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        showProgress()
    }

    private fun showProgress() {
        binding?.run {
            progressBar.progress = progress
            tvProgress.text = "$progress%"
        }
    }
}
