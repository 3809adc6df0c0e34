/*
 * Gives Gson a type token for decoding a JSON array into a list of SourceListResult.
 */
package com.welsatec.sweetfun.utils.wallpaper

import com.welsatec.sweetfun.http.bean.SourceListResult

import java.util.ArrayList

import com.google.gson.reflect.TypeToken

class SourceListTypeToken : TypeToken<ArrayList<SourceListResult>>()
