package net

import okhttp3.OkHttpClient

/**
 * The one OkHttp client that Glide's network image loads go through (GlideModule), made on first
 * use.
 */
object HttpClientProvider {

    private val client: OkHttpClient by lazy { OkHttpClient() }

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = client
}
