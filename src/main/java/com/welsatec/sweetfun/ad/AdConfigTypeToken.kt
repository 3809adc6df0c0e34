/*
 * Captures the nullable AdConfig type so Gson can turn cached JSON back into it.
 */
package com.welsatec.sweetfun.ad

import com.google.gson.reflect.TypeToken
import com.welsatec.sweetfun.http.AdConfig

class AdConfigTypeToken : TypeToken<AdConfig?>()
