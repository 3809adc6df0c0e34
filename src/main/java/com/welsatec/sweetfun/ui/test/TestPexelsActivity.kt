/*
 * Runs one video search and logs the width, height, quality, type and link of every file in every
 * returned video. It also loads one remote image into a GlideImageView, whose progress callback
 * drives a circular progress view. The search subscription is held in a CompositeDisposable
 * created in onCreate and disposed in onDestroy. Because of this, a request still pending when the
 * screen closes no longer reaches its callbacks.
 */
package com.welsatec.sweetfun.ui.test

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.http.api.PicApi
import com.welsatec.sweetfun.http.bean.PVideoResult
import com.welsatec.sweetfun.widget.image.CircleProgressView
import com.welsatec.sweetfun.widget.image.GlideImageView

class TestPexelsActivity : AppCompatActivity() {

    private val tag = "TestPexelsActivity"

    private val api by lazy {
        PicApi.create(this)
    }

    /**
     * Null until onCreate, and addRequest does nothing while it is null. Requests must therefore
     * be added after it is created.
     */
    private var disposable: CompositeDisposable? = null

    private fun addRequest(request: Disposable) {
        disposable?.add(request)
    }

    /**
     * A null result, a null videos list or a null video_files list is skipped without logging
     * anything.
     */
    private fun onSearchResult(result: PVideoResult?) {
        result?.videos?.forEach { video ->
            video.video_files?.forEach { f ->
                Log.d(tag, "width: ${f.width} height: ${f.height} quality: ${f.quality} file_type: ${f.file_type} link: ${f.link}")
            }
        }
    }

    private fun onSearchError(@Suppress("UNUSED_PARAMETER") e: Throwable) {

    }

    /**
     * While the download runs, the view is shown with the current percentage; once finished is
     * true, the view is hidden. The byte counts are ignored.
     */
    private fun onDownloadProgress(progressView: CircleProgressView,
                                   finished: Boolean, percentage: Int, @Suppress("UNUSED_PARAMETER") downloaded: Long, @Suppress("UNUSED_PARAMETER") total: Long) {
        Log.d(tag, "percentage: $percentage")
        if (finished) {
            progressView.visibility = View.GONE
        } else {
            progressView.visibility = View.VISIBLE
            progressView.setProgress(percentage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_pexels)

        disposable = CompositeDisposable()

        // The request is subscribed on the io scheduler and observed on the main thread, so both
        // callbacks may touch views.
        addRequest(api.getSearchVideo("dog", "portrait", "medium",
            "zh-CN", 15, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({result ->
                onSearchResult(result)
            }, {e ->
                onSearchError(e)
            }))

        val progressView = requireViewById<CircleProgressView>(R.id.progress_view)

        requireViewById<GlideImageView>(R.id.image)
            .placeholder(R.drawable.pic_list_default)
            .load("https://images.pexels.com/photos/4148015/pexels-photo-4148015.jpeg", R.drawable.pic_list_default) { finished, percentage, downloaded, total ->
                onDownloadProgress(progressView, finished, percentage, downloaded, total)
            }

    }

    /**
     * Disposing the composite drops any search still in flight, so onSearchResult cannot run after
     * the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }
}
