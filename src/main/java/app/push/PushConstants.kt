/*
 * Shared constant holder; PAY_TAG holds the fixed string tag_pay.
 */
package app.push

object PushConstants {
    const val PAY_TAG = "tag_pay"
}
