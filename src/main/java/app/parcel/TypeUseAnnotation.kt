/*
 * Marker annotation for type usages; it is stored in compiled output but is hidden from
 * reflection.
 */
package app.parcel

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(allowedTargets = arrayOf(AnnotationTarget.TYPE))
@Retention(value = AnnotationRetention.BINARY)
annotation class TypeUseAnnotation
