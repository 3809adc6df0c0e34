/*
 * Marker annotation for classes only; it is stored in compiled output but is not visible through
 * reflection.
 */
package app.parcel

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(allowedTargets = arrayOf(AnnotationTarget.CLASS))
@Retention(value = AnnotationRetention.BINARY)
annotation class ClassAnnotation
