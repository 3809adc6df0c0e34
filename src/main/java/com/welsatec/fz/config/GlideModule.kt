/*
 * Configures Glide when the module is applied. The builder receives values from a memory
 * calculator plus fixed byte sizes, and the registry receives an OkHttpUrlLoader.Factory built on
 * the shared OkHttpProvider client. That factory is tied to g_2 models and InputStream data, so
 * image requests go through the app's OkHttp client.
 */
package com.welsatec.fz.config

import a2.k_2
import android.content.Context
import b2.h_2
import b2.i_2
import b2.l_2
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import e2.g_2
import java.io.InputStream
import network.OkHttpProvider

@s1.c_2
class GlideModule : o2.a() {

    override fun a(context: Context, builder: GlideBuilder) {
        super.a(context, builder)
        // The calculator is built from the context with the factor 2F, and its d() result is what
        // i_2 receives below.
        val calculator = l_2.a(context).g(2F).a()
        // 可用内存
        builder.q(i_2(calculator.d()))
        // 图片解码所使用的来解码位图的内存数
        builder.e(k_2(30 * 1024 * 1024))
        // 100 * 1024 * 1024 is 104857600 bytes, paired with the name "image_cache". The 30 * 1024
        // * 1024 above is 31457280 bytes.
        builder.j(h_2(context, "image_cache", 100 * 1024 * 1024))
    }

    override fun b(context: Context, glide: Glide, registry: Registry) {
        super.b(context, glide, registry)
        // The loader factory reuses OkHttpProvider.getClient(), so images share that client's
        // settings.
        registry.y(
            g_2::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(OkHttpProvider.getClient())
        )
    }

}
