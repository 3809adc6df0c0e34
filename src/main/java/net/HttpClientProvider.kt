package net

import okhttp3.OkHttpClient

/**
 * The one OkHttp client that Glide's network image loads go through (GlideModule), made on first
 * use; it reports download progress to GlideImageView's listeners.
 */
object HttpClientProvider {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().addNetworkInterceptor(app.image.GlideImageLoader.PROGRESS).build()
    }

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = client
}
