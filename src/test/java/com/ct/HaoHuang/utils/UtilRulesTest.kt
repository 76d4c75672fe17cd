/*
 * Works each helper directly, without ApiTest or its server. AboutActivity serves only as a live
 * screen that hosts PieView and that QuickAppManager registers. The arithmetic checks rest on
 * string inputs and string results, so scale and rounding are part of each expected value.
 */
package com.ct.HaoHuang.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.ct.HaoHuang.activity.shop.AboutActivity
import com.ct.HaoHuang.views.PieView
import com.ct.blue.utils.QuickAppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules of the app's own helpers: SpUtil's stored values, DecimalUtil's arithmetic, QuickAppManager's clearing. */
@RunWith(RobolectricTestRunner::class)
class UtilRulesTest {

    @Test
    fun spUtilKeepsValuesAndAnswersEmptyForNone() {
        val sp = SpUtil.getInstance()
        // Unset keys read as an empty string and false, and storing null reads back as an empty
        // string too.
        assertEquals("", sp.getStringValue(SpUtil.TOKEN))
        assertFalse(sp.getBooleanValue(SpUtil.ISFIRSTLOGIN))
        sp.setStringValue(SpUtil.TOKEN, "abc")
        sp.setBooleanValue(SpUtil.ISFIRSTLOGIN, true)
        // getInstance() and instance reach the same store, and TOKEN and getTOKEN() the same key.
        assertEquals("abc", SpUtil.instance.getStringValue(SpUtil.getTOKEN()))
        assertTrue(sp.getBooleanValue(SpUtil.ISFIRSTLOGIN))
        sp.setStringValue(SpUtil.TOKEN, null)
        assertEquals("", sp.getStringValue(SpUtil.TOKEN))
        // Read as JSON keys of the login and detail replies.
        assertEquals("token", SpUtil.TOKEN)
        assertEquals("userInfo", SpUtil.USERINFO)
    }

    /** PieView: each draw starts the first slice at 0°, so a redraw doesn't turn the pie. */
    @Test
    fun pieViewRedrawsFromZero() {
        val pie = PieView(Robolectric.buildActivity(AboutActivity::class.java).setup().get())
        val starts = ArrayList<Float>()
        // drawArc is overridden to record each start angle and draw nothing. Two draws give 8
        // arcs, 4 per draw, and the second draw's angles must match the first's.
        val canvas = object : Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)) {
            override fun drawArc(oval: RectF, startAngle: Float, sweepAngle: Float, useCenter: Boolean, paint: Paint) {
                starts.add(startAngle)
            }
        }
        pie.draw(canvas)
        pie.draw(canvas)
        assertEquals(8, starts.size)
        assertEquals(0f, starts[0])
        assertEquals(starts.subList(0, 4), starts.subList(4, 8))
    }

    @Test
    fun decimalUtilArithmetic() {
        assertEquals("50.00", DecimalUtil.add("12.50", "37.50"))
        // An empty operand counts as zero, and the result keeps the other operand's scale, so it
        // reads 3, not 3.00. With a null subtrahend, 0.015 rounds up to 0.02, and 0.125 rounds up
        // to 0.13.
        assertEquals("3", DecimalUtil.add("", "3"))
        assertEquals("85.00", DecimalUtil.subtract("100.00", "15", 2))
        assertEquals("0.02", DecimalUtil.subtract("0.015", null, 2))
        assertEquals("37.50", DecimalUtil.multiply("12.50", "3"))
        assertEquals("0.13", DecimalUtil.multiplyWithScale("0.125", "1", 2))
    }

    private fun screen() = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

    /** Screens register on resume; clearToTop keeps the last one, clearToTwoTop the bottom one. */
    @Test
    fun quickAppManagerClearing() {
        val manager = QuickAppManager.getInstance()
        val a = screen()
        val bController = Robolectric.buildActivity(AboutActivity::class.java).setup()
        val c = screen()
        // Pausing and resuming b registers it last, so clearToTop finishes a and c and keeps b.
        bController.pause().resume()
        manager.clearToTop()
        assertTrue(a.isFinishing)
        assertTrue(c.isFinishing)
        assertFalse(bController.get().isFinishing)

        // d and e register above b, which is now the bottom screen, so clearToTwoTop finishes them
        // and keeps b.
        val d = screen()
        val e = screen()
        manager.clearToTwoTop()
        assertFalse(bController.get().isFinishing)
        assertTrue(d.isFinishing)
        assertTrue(e.isFinishing)
    }
}
