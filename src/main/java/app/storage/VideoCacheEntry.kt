/*
 * One cache row: its id and its stored text data.
 */
package app.storage

class VideoCacheEntry(
    val id: Long = 0,
    val data: String? = ""
)
