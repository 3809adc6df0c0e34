/*
 * Builds the default callbacks for a source item list: one that sends a collect or uncollect
 * request, and one that opens a detail screen for a tapped item. defaultCollect captures a
 * lifecycle owner so that each request runs in its lifecycle scope, and defaultItemClick captures
 * a context used to start activities. Both return lambdas instead of acting at once, so a caller
 * creates them once and runs them for each event.
 */
package com.welsatec.fz.ui.main

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.welsatec.fz.FzApp
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.ui.main.f_avatar.AvatarDIYDetailActivity
import com.welsatec.fz.ui.main.f_charge.ChargePicDetailActivity
import com.welsatec.fz.ui.main.f_charge.ChargeVideoDetailActivity
import com.welsatec.fz.ui.main.f_gl.GLDetailActivity
import com.welsatec.fz.ui.main.f_paper.DynamicDetailActivity
import com.welsatec.fz.ui.main.f_paper.PicDetailActivity
import com.welsatec.fz.ui.main.f_template.PuzzleDetailActivity
import com.welsatec.fz.ui.main.f_template.TemplateDetailActivity
import kotlinx.coroutines.launch

/**
 * The returned lambda takes the wall type, wall id, category id and new collected state, in the
 * order the click actions pass them to onCollectChanged.
 */
fun defaultCollect(life: LifecycleOwner): (Int, String, String, Boolean) -> Unit {
    // Each call launches a coroutine in the owner's lifecycle scope, which is cancelled when that
    // lifecycle is destroyed.
    return { wallType, wallId, categoryId, isCollect ->
        life.lifecycleScope.launch {
            PicRepo.collectPic(wallType, wallId, categoryId, isCollect)
                .subscribe({
                    // A toast shows only for a non-null response with errorCode 0; any other code,
                    // or a null response, shows nothing.
                    if (it?.errorCode == 0) {
                        if (isCollect) {
                            Toast.makeText(FzApp.getApp(), "收藏成功", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(FzApp.getApp(), "取消收藏", Toast.LENGTH_SHORT).show()
                        }
                    }
                }, {
                    // errors are ignored
                })
        }
    }
}

/**
 * The returned lambda chooses the detail activity by the item's wallType and starts it with the
 * item and a CategoryData built from its cateId, wallType and category.
 */
fun defaultItemClick(context: Context): (SourceListResult) -> Unit {
    return { item ->
        val categoryData = CategoryData(item.cateId, item.wallType, item.category)
        // A wallType not listed below, such as 8 or 14, starts no screen.
        when (item.wallType) {
            1, 4, 5, 6, 7, 10, 13 -> {
                val intent = Intent(context, PicDetailActivity::class.java)
                intent.putExtra("category", categoryData)
                intent.putExtra("result", item)
                context.startActivity(intent)
            }

            2 -> {
                val intent = Intent(context, DynamicDetailActivity::class.java)
                intent.putExtra("result", item)
                intent.putExtra("category", categoryData)
                context.startActivity(intent)
            }

            3 -> {
                // An item with an image starts the picture screen, otherwise one with a video
                // starts the video screen, and one with neither starts none.
                if (!item.oriImage.isNullOrEmpty()) {
                    val intent = Intent(context, ChargePicDetailActivity::class.java)
                    intent.putExtra("category", categoryData)
                    intent.putExtra("result", item)
                    context.startActivity(intent)
                } else if (!item.videoUrl.isNullOrEmpty()) {
                    val intent = Intent(context, ChargeVideoDetailActivity::class.java)
                    intent.putExtra("category", categoryData)
                    intent.putExtra("result", item)
                    context.startActivity(intent)
                }
            }

            9 -> {
                val intent = Intent(context, TemplateDetailActivity::class.java)
                intent.putExtra("result", item)
                intent.putExtra("category", categoryData)
                context.startActivity(intent)
            }

            11 -> {
                val intent = Intent(context, PuzzleDetailActivity::class.java)
                intent.putExtra("result", item)
                intent.putExtra("category", categoryData)
                context.startActivity(intent)
            }

            12 -> {
                val intent = Intent(context, AvatarDIYDetailActivity::class.java)
                intent.putExtra("result", item)
                intent.putExtra("category", categoryData)
                context.startActivity(intent)
            }

            // Unlike the other branches, this one passes the item under the data key and sends no
            // category.
            15 -> {
                context.startActivity(Intent(context, GLDetailActivity::class.java).apply {
                    putExtra("data", item)
                })
            }
        }
    }
}
