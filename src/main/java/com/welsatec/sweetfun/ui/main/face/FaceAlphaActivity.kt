/*
 * Lets the user tune the opacity of a face image for one of three targets, "global", "wechat" or
 * "qq", chosen by the "type" extra. The image comes from the "source" extra and is previewed under
 * a target-specific mask. Seek bar progress from 0 to 100 maps to alpha = progress/100. Changes
 * preview live, the OK button writes the value to the matching FzPref field, and the back arrow
 * leaves without saving. The stored value is applied in a post to the seek bar so its width is
 * known when the label is positioned.
 */
package com.welsatec.sweetfun.ui.main.face

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.SeekBar
import com.bumptech.glide.Glide
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.utils.getDensity
import databinding.FaceAlphaBinding
import app.ui.setDebouncedClickListener

class FaceAlphaActivity : BaseActivity() {
    override val binding: FaceAlphaBinding by lazy {
        FaceAlphaBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * This default is replaced from the intent extra in onCreate before anything reads it.
     */
    var type: String = "wechat"

    /**
     * This copies the stored alpha into the seek bar, preview and label. For example,
     * wechatFaceAlpha 0.5 gives p = 50, so the label reads "50" and is shifted by half of
     * scrollWidth. An unknown type leaves everything at layout defaults.
     */
    private fun applyPrefProgress() {
        when (type) {
            "global" -> {
                val p = (FzPref.globalFaceAlpha * 100).toInt()
                binding.seekBar.progress = p
                binding.ivFace.alpha = FzPref.globalFaceAlpha
                binding.tvProgress.text = p.toString()
                binding.tvProgress.translationX = thumbOffset(p)
            }
            "wechat" -> {
                val p = (FzPref.wechatFaceAlpha * 100).toInt()
                binding.seekBar.progress = p
                binding.ivFace.alpha = FzPref.wechatFaceAlpha
                binding.tvProgress.text = p.toString()
                binding.tvProgress.translationX = thumbOffset(p)
            }
            "qq" -> {
                val p = (FzPref.qqFaceAlpha * 100).toInt()
                binding.seekBar.progress = p
                binding.ivFace.alpha = FzPref.qqFaceAlpha
                binding.tvProgress.text = p.toString()
                binding.tvProgress.translationX = thumbOffset(p)
            }
        }
    }
    /**
     * For example, progress 45 stores 0.45f; an unknown type stores nothing.
     */
    private fun savePrefFromSeekBar() {
        // This reads type, which falls back to "wechat" when there is no extra.
        when (type) {
            "global" -> FzPref.globalFaceAlpha = binding.seekBar.progress / 100f
            "wechat" -> FzPref.wechatFaceAlpha = binding.seekBar.progress / 100f
            "qq" -> FzPref.qqFaceAlpha = binding.seekBar.progress / 100f
        }
    }
    /**
     * This maps progress to a label shift along the track. For example, scrollWidth 936 at p = 50
     * gives 468.
     */
    private fun thumbOffset(p: Int): Float = scrollWidth *p/100
    /**
     * This is the seek bar width minus 16 dp on each side. Because lazy caches the first read,
     * that read must come after layout, or a width of 0 sticks.
     */
    val scrollWidth by lazy {
        binding.seekBar.width - 16 * getDensity() *2
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent?.getStringExtra("type") ?: "wechat"
        // A missing source hands null to Glide, so the preview stays empty.
        val source = intent?.getStringExtra("source")
        when (type) {
            "global" -> {
                binding.ivMask.setImageResource(R.drawable.bg_global_face)
                binding.ivMask.scaleType = ImageView.ScaleType.CENTER_CROP
            }
            "wechat" -> {
                binding.ivMask.setImageResource(R.drawable.pic_wechat_mask)
                binding.ivMask.scaleType = ImageView.ScaleType.FIT_START
            }
            "qq" -> {
                binding.ivMask.setImageResource(R.drawable.pic_qq_mask)
                binding.ivMask.scaleType = ImageView.ScaleType.FIT_START
            }
        }
        Glide.with(this).load(source).into(binding.ivFace)
        // This is deferred until the seek bar is laid out, so the first scrollWidth read sees a
        // real width.
        binding.seekBar.post {
            applyPrefProgress()
        }
        binding.ivBack.setDebouncedClickListener {
            onBackPressed()
        }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // This also fires when applyPrefProgress sets progress in code, which keeps the
                // preview and label in sync both ways.
                binding.ivFace.alpha = progress/100f
                binding.tvProgress.text = progress.toString()
                binding.tvProgress.translationX = thumbOffset(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Only this button saves; both ivBack and the system back leave the stored alpha
        // unchanged.
        binding.btnOk.setDebouncedClickListener {
            savePrefFromSeekBar()
            onBackPressed()
        }
    }
}
