/*
 * File-private integer codes for the wheel's default and looping modes.
 */
package app.wheel

private const val MODE_DEFAULT = 0
private const val MODE_LOOP = 1
