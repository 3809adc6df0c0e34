/*
 * Row model for the picture table, with one field for each column that PictureHelper reads.
 */
package com.welsatec.sweetfun.db

class Picture(val id: Long = 0, val categoryId: String? = "", val picId: String? = "",
              val thumbUrl: String? = "", val detailUrl: String? = "", val oriImage: String? = "",
              var isLock: Int = 0, var time: Int = 1, var dateTime: String)
