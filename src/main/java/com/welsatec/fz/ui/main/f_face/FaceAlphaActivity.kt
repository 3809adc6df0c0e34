package com.welsatec.fz.ui.main.f_face

import android.os.Bundle
import android.view.LayoutInflater
import com.bumptech.glide.Glide
import com.welsatec.fz.R
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.utils.getDensity
import app.ui.binding.FaceAlphaBinding
import ext.setDebouncedClickListener

class FaceAlphaActivity : BaseActivity() {
    override val binding by lazy { FaceAlphaBinding.inflate(LayoutInflater.from(this)) }
    /**
     * Track width minus 16dp padding on each side. Lazy caches the first value, so read it only
     * after layout; read earlier, the width is 0 and 0 stays cached. Example: 360px wide at
     * density 3 gives 360 - 96 = 264px.
     */
    val scrollWidth: Float by lazy { binding.seekBar.getWidth() - 16 * getDensity() * 2 }

    var type = "wechat"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent?.getStringExtra("source")
        // A missing type falls back to "wechat". Unknown types get no mask, and nothing is
        // restored or saved for them.
        type = intent?.getStringExtra("type") ?: "wechat"

        when (type) {
            "wechat" -> {
                binding.ivMask.setImageResource(R.drawable.pic_wechat_mask)
                binding.ivMask.setScaleType(android.widget.ImageView.ScaleType.FIT_START)
            }
            "qq" -> {
                binding.ivMask.setImageResource(R.drawable.pic_qq_mask)
                binding.ivMask.setScaleType(android.widget.ImageView.ScaleType.FIT_START)
            }
            "global" -> {
                binding.ivMask.setImageResource(R.drawable.bg_global_face)
                binding.ivMask.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP)  // 填充裁剪
            }
        }
        Glide.with(this)
            .load(source)
            .into(binding.ivFace)

        // Posted so the seek bar is laid out before scrollWidth is first read.
        binding.seekBar.post {
            applySavedAlpha()
        }

        setDebouncedClickListener(binding.ivBack) {
            onBackPressed()
        }

        // 为滑块添加进度监听，使文本跟随移动
        binding.seekBar.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                binding.ivFace.setAlpha(progress / 100f)  // 实时变化头像透明度
                binding.tvProgress.setText("$progress")
                binding.tvProgress.setTranslationX(progressToOffset(progress))
            }

            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {}
        })

        // Only this button saves; the back arrow leaves without saving.
        setDebouncedClickListener(binding.btnOk) {
            saveProgress()
            onBackPressed()
        }
    }

    // 根据滚动进度计算文本偏移量
    private fun progressToOffset(progress: Int): Float {
        val maxProgress = 100
        return scrollWidth * progress / maxProgress
    }

    // 根据保存的 type 恢复对应透明度到 UI
    private fun applySavedAlpha() {
        when (type) {
            "wechat" -> {
                // Stored alpha is 0..1; toInt truncates the scaled value, so 0.5 becomes 50.
                val progress = (FzPref.wechatFaceAlpha * 100).toInt()
                binding.seekBar.setProgress(progress)
                binding.ivFace.setAlpha(FzPref.wechatFaceAlpha)
                binding.tvProgress.setText("$progress")
                binding.tvProgress.setTranslationX(progressToOffset(progress))
            }
            "qq" -> {
                val progress = (FzPref.qqFaceAlpha * 100).toInt()
                binding.seekBar.setProgress(progress)
                binding.ivFace.setAlpha(FzPref.qqFaceAlpha)
                binding.tvProgress.setText("$progress")
                binding.tvProgress.setTranslationX(progressToOffset(progress))
            }
            "global" -> {
                val progress = (FzPref.globalFaceAlpha * 100).toInt()
                binding.seekBar.setProgress(progress)
                binding.ivFace.setAlpha(FzPref.globalFaceAlpha)
                binding.tvProgress.setText("$progress")
                binding.tvProgress.setTranslationX(progressToOffset(progress))
            }
        }
    }

    // 保存进度
    private fun saveProgress() {
        val progress = binding.seekBar.progress / 100f
        // The key comes from type, the same one used to restore.
        when (type) {
            "wechat" -> FzPref.wechatFaceAlpha = progress
            "qq" -> FzPref.qqFaceAlpha = progress
            "global" -> FzPref.globalFaceAlpha = progress
        }
    }
}
