/*
 * Opt-in marker for annotation classes: using an API it marks without opting in fails compilation,
 * and the marker is kept in binaries and in generated docs.
 */
package app.unsigned

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(value = AnnotationRetention.BINARY)
@Target(allowedTargets = arrayOf(AnnotationTarget.ANNOTATION_CLASS))
@MustBeDocumented
@SinceKotlin(version = "1.3")
@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
annotation class ExperimentalUnsigned
