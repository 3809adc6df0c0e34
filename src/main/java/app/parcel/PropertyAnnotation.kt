/*
 * Marker annotation for properties only; it exists in source and is dropped at compilation.
 */
package app.parcel

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(allowedTargets = arrayOf(AnnotationTarget.PROPERTY))
@Retention(value = AnnotationRetention.SOURCE)
annotation class PropertyAnnotation
