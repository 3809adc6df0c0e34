/*
 * Shared log tag that WsManager uses for its WebSocket log lines.
 */
package app.push

object WsLog {

    val tag = "WsHelper"
}
