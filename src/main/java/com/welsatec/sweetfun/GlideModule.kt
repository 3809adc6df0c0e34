/*
 * Configures the app-wide Glide instance. applyOptions sizes the memory cache, bitmap pool and
 * disk cache, and registerComponents sends network image loads through the shared OkHttp client.
 * Glide calls both once while building its singleton, options first.
 */
package com.welsatec.sweetfun

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import net.HttpClientProvider

@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        // 按计算器给出的大小设置内存缓存
        val calculator = MemorySizeCalculator
            .Builder(context)
            .setMemoryCacheScreens(2f)
            .build()
        // The calculator sizes the cache to hold about two screens of full-size bitmaps; its Int
        // result is widened to Long for LruResourceCache.
        builder.setMemoryCache(LruResourceCache(calculator.memoryCacheSize.toLong()))

        // The pool is fixed at 30 MiB (31,457,280 bytes) and ignores the calculator's pool
        // estimate.
        builder.setBitmapPool(LruBitmapPool(30 * 1024 * 1024))

        // 更改磁盘缓存配置
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, "image_cache", 100 * 1024 * 1024))
    }

    /**
     * replace drops every default GlideUrl-to-InputStream loader, so all URL images go through
     * this client.
     */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // 网络图片改用 OkHttp 加载
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(HttpClientProvider.getOkHttpClient())
        )
    }

}
