package com.welsatec.sweetfun.http

import com.welsatec.sweetfun.http.api.ThreadTransformer

/**
 * The user's calls run on the same threads as the others: requests on io, answers on the main thread.
 */
typealias UserThreadTransformer<T> = ThreadTransformer<T>
