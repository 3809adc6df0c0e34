/*
 * Marker annotation for type usages; it exists only in source and is dropped by the compiler.
 */
package app.parcel

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(allowedTargets = arrayOf(AnnotationTarget.TYPE))
@Retention(value = AnnotationRetention.SOURCE)
annotation class TypeAnnotation
