/*
 * Inflates every layout file found under src/main/res/layout with the app's theme and collects the
 * names of those that throw. Each file name is mapped to its R.layout field by reflection, so a
 * file without a generated field lands in the failed list too.
 */
package com.ct.HaoHuang

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Every layout of the app inflates with the app's theme: its view classes and resources exist. */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    @Test
    fun everyLayoutInflates() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // The path is relative, so the test has to run from the module directory. If the folder is
        // missing, list() gives null and the !! fails the whole test.
        val names = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }
        val failed = names.filter { name ->
            try {
                // The parent is passed with attachToRoot false, so layout params resolve without
                // the view being added to it.
                LayoutInflater.from(context).inflate(R.layout::class.java.getField(name).getInt(null), FrameLayout(context), false)
                false
            } catch (e: Exception) {
                println("$name: $e")
                true
            }
        }
        assertEquals(emptyList<String>(), failed)
    }
}
