/*
 * Checks the my-orders list, its status tabs and the order detail, tracking and review screens.
 * Each action is followed by a check of the state_status the server stores for the order. Tabs are
 * the ll_state_N views, and each row's buttons are reached with tap(), which settles so the reply
 * and the refresh land before the asserts. state() reads an order's stored status. The tests
 * expect 3 after a cancel, 5 after confirming receipt and 4 after a review.
 */
package com.ct.HaoHuang.shop

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ct.HaoHuang.ApiTest
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.ad.CommentActivity
import com.ct.HaoHuang.activity.shop.ExpressActivity
import com.ct.HaoHuang.activity.shop.MainActivity
import com.ct.HaoHuang.activity.shop.OrderActivity
import com.ct.HaoHuang.activity.shop.ShopOrderInfoActivity
import com.ct.HaoHuang.activity.shop.ShopPayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * Jobs B19-B24: my orders. User 1 has order 1 (shipped), 2 (received), 3 (unpaid), 4 (cancelled),
 * 5 (paid) and 6 (completed).
 */
class MyOrdersTest : ApiTest() {

    @Before
    fun logIn() {
        login("13800000001")
    }

    private fun state(orderId: Int) = row("shop_order", "order_id", orderId).getIntValue("state_status")

    @Test
    fun ordersByStatus() {
        val main = open(MainActivity::class.java)
        click(main, R.id.img_order)
        val orders = follow(main, OrderActivity::class.java)
        // The unfiltered list holds all six seeded orders.
        assertEquals(6, rows(orders, R.id.rc_info).size)
        // ll_state_2 is the unpaid tab, which holds only order 3.
        click(orders, R.id.ll_state_2)
        val unpaid = rows(orders, R.id.rc_info)
        assertEquals(listOf("待付款"), unpaid.map { text(it, R.id.tv_order_status) })
        assertEquals("亚克力发光字", text(unpaid[0], R.id.tv_order_name))
        assertEquals("编号：2024050509000003", text(unpaid[0], R.id.tv_order_sn))
        assertEquals("下单时间：2024-05-05 09:00:00", text(unpaid[0], R.id.tv_create_time))
        tap(unpaid[0], R.id.tv_goto_pay)
        follow(orders, ShopPayActivity::class.java)
    }

    @Test
    fun orderDetail() {
        val orders = open(OrderActivity::class.java)
        // Index 5, the last row of the full list, is order 1, the shipped one, whose number and
        // address the detail screen must show.
        tap(rows(orders, R.id.rc_info)[5], R.id.tv_goto_info)
        val info = follow(orders, ShopOrderInfoActivity::class.java)
        assertEquals("待收货", text(info, R.id.tv_state_text))
        assertEquals("2024050210000001", text(info, R.id.tv_order_no))
        assertEquals("超薄拉布灯箱 60x90cm", text(info, R.id.tv_product_name))
        assertEquals("广东省 广州市 天河区", text(info, R.id.tv_address_region))
        assertEquals("余额支付", text(info, R.id.tv_pay_type))
    }

    @Test
    fun cancelAnUnpaidOrder() {
        val info = open(ShopOrderInfoActivity::class.java, "order_id" to "3")
        click(info, R.id.tv_cancle)
        assertEquals("订单已取消", toast())
        assertEquals(3, state(3))
        assertEquals("已取消", text(info, R.id.tv_state_text))
        // After the cancel, delete is the only one of the three buttons still visible.
        val shown = listOf(R.id.tv_cancle, R.id.tv_pay, R.id.tv_delete).filter { info.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(R.id.tv_delete), shown)
    }

    @Test
    fun confirmReceipt() {
        val orders = open(OrderActivity::class.java)
        // ll_state_4 lists order 1 alone. Once receipt is confirmed the order leaves that tab, and
        // the tab refreshes empty.
        click(orders, R.id.ll_state_4)
        tap(rows(orders, R.id.rc_info)[0], R.id.tv_shouhuo)
        assertEquals("已确认收货", toast())
        assertEquals(5, state(1))
        assertEquals(0, rows(orders, R.id.rc_info).size)
    }

    @Test
    fun trackTheShipment() {
        val info = open(ShopOrderInfoActivity::class.java, "order_id" to "1")
        click(info, R.id.tv_wuliu)
        val express = follow(info, ExpressActivity::class.java)
        // The carrier and the tracking number are joined by a colon, and order 1's track has three
        // entries.
        assertEquals("顺丰速运:SF1234567890", text(express, R.id.tv_name))
        assertEquals(3, rows(express, R.id.rc_express).size)
    }

    @Test
    fun scrolledTrackShowsTheTickAndLineEndsOnlyAtItsEnds() {
        // The stored order is edited in place before the screen opens, and 20 copies of entry 1
        // make a 23-entry track.
        val list = row("shop_order", "order_id", 1).getJSONObject("express").getJSONArray("list")
        repeat(20) { list.add(list[1]) }
        val rv = open(ExpressActivity::class.java, "order_id" to "1").findViewById<RecyclerView>(R.id.rc_express)
        // A fixed 1000 x 300 layout fits only a few rows, so scrolling 600 px makes the list reuse
        // row views that were bound earlier. A middle row drawn in a reused view must still show
        // both line segments and no tick icon.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 300)
        rv.scrollBy(0, 600)
        // Only positions strictly between the first and the last are checked.
        val middle = (0 until rv.childCount).map { rv.getChildAt(it) }.filter { rv.getChildAdapterPosition(it) in 1 until list.size - 1 }
        assertTrue(middle.isNotEmpty())
        for (item in middle) {
            assertEquals(View.VISIBLE, item.findViewById<View>(R.id.view_top).visibility)
            assertEquals(View.VISIBLE, item.findViewById<View>(R.id.view_b).visibility)
            assertNull(item.findViewById<ImageView>(R.id.tv_icon).drawable)
        }
    }

    @Test
    fun reviewABoughtProduct() {
        val orders = open(OrderActivity::class.java)
        // ll_state_5 lists order 2 first. img4 gives a score of 4, and the review row must be
        // saved with that score and the typed text.
        click(orders, R.id.ll_state_5)
        tap(rows(orders, R.id.rc_info)[0], R.id.tv_goto_comment)
        val comment = follow(orders, CommentActivity::class.java)
        click(comment, R.id.img4)
        comment.findViewById<EditText>(R.id.ed_content).setText("做工不错")
        click(comment, R.id.tv_submit)
        assertEquals("评价成功", toast())
        val review = server.db.filter("shop_comment", "order_id", 2).single()
        assertEquals(4, review.getIntValue("score"))
        assertEquals("做工不错", review.getString("content"))
        assertEquals(4, state(2))
    }
}
