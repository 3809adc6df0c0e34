/*
 * Picture data with a local file path, changeable URLs and lock state; dateTime must always be
 * supplied.
 */
package app.storage

class PictureDetail(
    val id: Long = 0,
    val categoryId: String? = "",
    val picId: String? = "",
    val thumbUrl: String? = "",
    var detailUrl: String? = "",
    var oriImage: String? = "",
    var localPath: String? = "",
    var isLock: Int = 0,
    var time: Int = 1,
    var dateTime: String
)
