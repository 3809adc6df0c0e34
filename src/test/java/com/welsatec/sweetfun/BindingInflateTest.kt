package com.welsatec.sweetfun

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.InvocationTargetException

@RunWith(RobolectricTestRunner::class)
class BindingInflateTest {

    /**
     * Every ViewBinding class in the build inflates its layout through its own inflate, which
     * binds each view it declares: a missing view fails with its id, a view of another type with
     * a ClassCastException.
     */
    @Test
    fun everyBindingInflatesItsLayout() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val bindings = bindingClasses()
        val failures = bindings.mapNotNull { cls ->
            try {
                cls.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
                null
            } catch (e: InvocationTargetException) {
                "${cls.name}: ${e.targetException}"
            }
        }
        assertTrue("found only ${bindings.size} bindings", bindings.size >= 100)
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }

    private fun bindingClasses(): List<Class<*>> {
        val loader = javaClass.classLoader!!
        return PACKAGES.flatMap { pkg ->
            loader.getResources(pkg.replace('.', '/')).toList()
                .filter { it.protocol == "file" }
                .flatMap { File(it.toURI()).listFiles().orEmpty().map { file -> file.name } }
                .filter { it.endsWith(".class") && '$' !in it }
                .distinct()
                .map { Class.forName(pkg + "." + it.removeSuffix(".class"), false, loader) }
                .filter { ViewBinding::class.java.isAssignableFrom(it) }
        }
    }

    private companion object {
        val PACKAGES = listOf("app.databinding", "app.ui.binding",
            "com.welsatec.sweetfun.databinding", "databinding")
    }
}
