package com.welsatec.sweetfun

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
import net.HttpClientProvider
import s1.c_2

@c_2
class GlideModule : o2.a() {
    override fun a(context: Context, builder: GlideBuilder) {
        super.a(context, builder)
        // 按计算器给出的大小设置内存缓存
        val calculator = l_2
            .a(context)
            .g(2f)
            .a()
        builder.q(i_2(calculator.d()))

        builder.e(k_2(30 * 1024 * 1024))

        // 更改磁盘缓存配置
        builder.j(h_2(context, "image_cache", 100 * 1024 * 1024))
    }

    override fun b(context: Context, glide: Glide, registry: Registry) {
        super.b(context, glide, registry)
        // 网络图片改用 OkHttp 加载
        registry.y(
            g_2::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(HttpClientProvider.getOkHttpClient())
        )
    }

}
