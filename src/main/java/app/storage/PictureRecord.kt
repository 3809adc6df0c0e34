/*
 * One row of the picture table; the parameters follow the table's column order, and dateTime has
 * no default.
 */
package app.storage

class PictureRecord(
    val id: Long = 0,

    val categoryId: String? = "",
    val picId: String? = "",
    val thumbUrl: String? = "",
    val detailUrl: String? = "",
    val oriImage: String? = "",
    var isLock: Int = 0,
    var time: Int = 1,
    var dateTime: String
)
