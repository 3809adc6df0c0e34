package com.welsatec.sweetfun.http

import android.content.Context
import app.push.AppContextHolder
import com.welsatec.sweetfun.http.api.PicRepo

/**
 * The server's switches, ad configs, base configs and feedback (suspending calls), and the
 * preferences where the switches and ad configs are cached.
 */
val repo_mao by lazy { PicRepo.getPictureApi() }

val sp_mao by lazy { AppContextHolder.instance.getSharedPreferences("sp_mao", Context.MODE_PRIVATE) }

/**
 * The server's version check (suspending): checkVersion(versionCode, packageName, type).
 */
val repo_download by lazy { PicRepo.getPictureApi() }
