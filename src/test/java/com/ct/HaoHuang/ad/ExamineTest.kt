/*
 * Drives the approval screens against the test server's seeded data and checks both what they show
 * and what they write back to server.db. examine() opens the approver's list from the ad home as
 * CHECKER. pending() goes one step further, into the detail of the first listed order. The approve
 * and refuse tests then read order 3 and approval log 2 back to see which status each button
 * wrote.
 */
package com.ct.HaoHuang.ad

import android.view.View
import android.widget.EditText
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.ad.ExamineActivity
import com.ct.HaoHuang.activity.ad.ExamineInfoActivity
import com.ct.HaoHuang.activity.ad.ExamineListActivity
import com.ct.HaoHuang.activity.ad.SelectStoreActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** C17-C19: an order's approval log, the approver's list, approving and refusing. */
class ExamineTest : AdTest() {

    private fun examine(): ExamineActivity = tapTo(adHome(CHECKER), R.id.tv_ad_6)

    private fun numbers(screen: ExamineActivity) = rows(screen, R.id.rc_orderlog).map { text(it, R.id.tv_num) }

    /** The detail of the one order waiting for approval (order 3). */
    private fun pending(): ExamineInfoActivity {
        val list = examine()
        tapRow(list, R.id.rc_orderlog, 0)
        return next(list)
    }

    @Test
    fun approvalLogOfTheRunningOrder() {
        // Unlike examine(), this uses adHome() with no user argument; the running order's log has
        // exactly one row, already approved by the approver role.
        val log = tapTo<ExamineListActivity>(adHome(), R.id.tv_spjd)
        val row = rows(log, R.id.rc_orderlog).single()
        assertEquals(listOf("已审批", "广告审批员"), listOf(text(row, R.id.tv_status), text(row, R.id.tv_name)))
    }

    @Test
    fun ordersToApproveAndApprovedByStore() {
        val screen = examine()
        assertEquals(listOf("编号：AD202505050003"), numbers(screen))
        // The second tab widens the list from the single pending order to three orders.
        click(screen, R.id.ll_state_2)
        assertEquals(3, numbers(screen).size)

        click(screen, R.id.tv_sel_store)
        // The store picker is built by hand from the intent the screen fired, so that returnResult
        // can hand the pick back to this same screen; store row 3 narrows the list to order 4
        // alone.
        val started = shadowOf(screen).nextStartedActivity
        val stores = Robolectric.buildActivity(SelectStoreActivity::class.java, started).setup().get()
        settle()
        tapRow(stores, R.id.rc_store, 3, R.id.tv_name)
        returnResult(screen, started, stores)
        assertEquals("杭州西湖店", text(screen, R.id.tv_sel_store))
        assertEquals(listOf("编号：AD202505060004"), numbers(screen))
    }

    @Test
    fun approveAnOrder() {
        val info = pending()
        assertEquals("订单编号：AD202505050003", text(info, R.id.tv_store_no))
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.ll_value).visibility)
        // Approving writes status 1 on order 3 and status 2 on its log entry 2, then the screen
        // finishes.
        click(info, R.id.tv_status1)
        assertEquals("审批通过", toast())
        assertEquals(1, order(3).getIntValue("status"))
        assertEquals(2, server.db.find("ad_order_log", "log_id", 2).getIntValue("status"))
        assertTrue(info.isFinishing)
    }

    @Test
    fun refuseAnOrderNeedsAReason() {
        val info = pending()
        click(info, R.id.tv_refuse)
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.ll_refuse_dialog).visibility)
        // With the reason still empty, refusing only shows a toast and leaves the screen open;
        // once a reason is typed, the order goes to -1 and the reason is stored on log 2.
        click(info, R.id.tv_status2)
        assertEquals("请填写拒绝原因", toast())
        assertFalse(info.isFinishing)
        info.findViewById<EditText>(R.id.ed_refuse_msg).setText("画面尺寸不符")
        click(info, R.id.tv_status2)
        assertEquals(-1, order(3).getIntValue("status"))
        assertEquals("画面尺寸不符", server.db.find("ad_order_log", "log_id", 2).getString("refuse_msg"))

        click(info, R.id.rightView)
        assertEquals("3", assertStarted(info, ExamineListActivity::class.java).getStringExtra("order_id"))
    }
}
