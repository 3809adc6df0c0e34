/*
 * Marker annotation that can appear several times on the same class or property; it exists only in
 * source and is dropped at compilation.
 */
package app.parcel

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Repeatable
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Repeatable
@Retention(value = AnnotationRetention.SOURCE)
@Target(allowedTargets = arrayOf(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY))
annotation class RepeatableAnnotation
