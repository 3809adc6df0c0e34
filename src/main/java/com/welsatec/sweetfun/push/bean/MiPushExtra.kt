/*
 * Holds a push message's extra fields as nullable strings that default to empty, and serializes
 * them along with the rest of the push info; a custom toString sets how the object prints.
 */
package com.welsatec.sweetfun.push.bean

import java.io.Serializable

/**
 * Equality, hashCode and copy still use all thirteen fields, including the two that toString
 * skips.
 */
data class MiPushExtra(
    var categoryId:String? = "",
    var picId: String? = "",
    var type: String? = "",
    var mediaType: String? = "",
    var goActivity: String? = "",
    var sourceType: String? = "",
    var category: String? = "",
    var thumbUrl: String? = "",
    var oriImage: String? = "",
    var detailUrl: String? = "",
    var coverUrl: String? = "",
    var thumbVideoUrl: String? = "",
    var videoUrl: String? = "",

) : Serializable {
    /**
     * This replaces the generated toString and leaves out categoryId and thumbUrl, so logs never
     * show them.
     */
    override fun toString(): String {
        // A null field prints as the word null, while a field left at its default prints as
        // nothing after the equals sign.
        return "MiPushExtra(picId=$picId, type=$type, mediaType=$mediaType, goActivity=$goActivity, sourceType=$sourceType, category=$category, oriImage=$oriImage, detailUrl=$detailUrl, coverUrl=$coverUrl, thumbVideoUrl=$thumbVideoUrl, videoUrl=$videoUrl)"
    }
}
