/*
 * Checks the order list screen: its status tabs, the keyword and start-day filters, the buttons
 * each row shows, and where those buttons lead. record() reaches the list from the ad home, and
 * tab() picks one status tab on it. Row buttons either start another screen, read back through
 * assertStarted or next, or change the order, read back through order(n) and server.db. Date
 * filtering goes through pickDate, which works the date dialog's wheels directly.
 */
package com.ct.HaoHuang.ad

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.ad.CommentActivity
import com.ct.HaoHuang.activity.ad.ExamineListActivity
import com.ct.HaoHuang.activity.ad.FindActivity
import com.ct.HaoHuang.activity.ad.MakeScheduleActivity
import com.ct.HaoHuang.activity.ad.OnlineMessageActivity
import com.ct.HaoHuang.activity.ad.OnlineMessageInfoActivity
import com.ct.HaoHuang.activity.ad.OrderInfoDetailActivity
import com.ct.HaoHuang.activity.ad.PayTypeActivity
import com.ct.HaoHuang.activity.ad.RecordActivity
import com.ct.HaoHuang.adapter.MakeScheduleAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.util.LinkedHashMap

/** C11-C16: my ad orders by status and keyword, and what their rows lead to. */
class RecordTest : AdTest() {

    private fun record(): RecordActivity = tapTo(adHome(), R.id.tv_ad_2)

    private fun codes(screen: RecordActivity) = rows(screen, R.id.rc_record).map { text(it, R.id.tv_code) }

    /** Record with the tab of [tab] (ll_state_1..6) chosen. */
    private fun tab(tab: Int): RecordActivity {
        val screen = record()
        click(screen, tab)
        return screen
    }

    /** Sets the year, month and day wheels of the date picker now shown and confirms. */
    private fun pickDate(y: Int, m: Int, d: Int) {
        // The picker's wheels and confirm button are found by a depth-first walk of the dialog's
        // decor view; the first three NumberPickers in that order are taken as year, month and
        // day.
        val root = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
        fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
        val wheels = all(root).filterIsInstance<NumberPicker>()
        wheels[0].value = y
        wheels[1].value = m
        wheels[2].value = d
        // The confirm button is found by its label rather than an id, as the first TextView whose
        // text matches.
        all(root).filterIsInstance<android.widget.TextView>().first { it.text == "确定" }.performClick()
        settle()
    }

    @Test
    fun ordersByStatusKeywordAndDateAndTheirRowButtons() {
        val screen = record()
        assertEquals(listOf("编号：AD202505050003"), codes(screen))
        click(screen, R.id.ll_state_2)
        assertEquals(listOf("编号：AD202505060004"), codes(screen))
        screen.findViewById<EditText>(R.id.tv_find).setText("新街口")
        click(screen, R.id.img_send)
        // The keyword narrows the status-2 list, which holds one order, to nothing.
        assertEquals(0, codes(screen).size)
        screen.findViewById<EditText>(R.id.tv_find).setText("西湖")
        click(screen, R.id.tv_sel_time)
        click(screen, R.id.tv_starttime)
        // A start day one day after the order leaves the list empty, and the day before lets the
        // order back in.
        pickDate(2025, 5, 7)
        assertEquals("2025-05-07", text(screen, R.id.tv_starttime))
        click(screen, R.id.img_send)
        assertEquals(0, codes(screen).size)
        click(screen, R.id.tv_starttime)
        pickDate(2025, 5, 6)
        click(screen, R.id.img_send)
        assertEquals(listOf("编号：AD202505060004"), codes(screen))

        tapRow(screen, R.id.rc_record, 0, R.id.ll_data)
        val detail = assertStarted(screen, OrderInfoDetailActivity::class.java)
        // The row body opens the detail with type "2", not the "1" used right after submitting.
        assertEquals(listOf("4", "2"), listOf(detail.getStringExtra("order_id"), detail.getStringExtra("type")))
        tapRow(screen, R.id.rc_record, 0, R.id.tv_pay)
        assertEquals(order(4).getString("total_price"), assertStarted(screen, PayTypeActivity::class.java).getStringExtra("total_price"))
        tapRow(screen, R.id.rc_record, 0, R.id.tv_khsh)
        assertEquals("4", assertStarted(screen, ExamineListActivity::class.java).getStringExtra("order_id"))
    }

    /** The rule the row buttons rest on: which of them the chosen tab's status shows. */
    @Test
    fun statusButtonsFollowTheTab() {
        val screen = record()
        val buttons = mapOf(R.id.tv_qrzf to "qrzf", R.id.tv_qxdd to "qxdd", R.id.tv_scpj to "scpj", R.id.tv_zxpj to "zxpj",
            R.id.tv_qrwc to "qrwc", R.id.tv_make_schedule to "jd")
        val shown = listOf(R.id.ll_state_1, R.id.ll_state_2, R.id.ll_state_3, R.id.ll_state_4, R.id.ll_state_6).map { tab ->
            click(screen, tab)
            val row = rows(screen, R.id.rc_record)[0]
            // For each tab, the visible buttons of its first row are collected as sorted short
            // names, so the expected lists below are in alphabetical order.
            buttons.filter { row.findViewById<View>(it.key).visibility == View.VISIBLE }.values.sorted()
        }
        // Tab 5 is not in this list; fifthAndSixthTabsListTheirOwnStatus covers it by inserting a
        // status-5 order.
        assertEquals(listOf(
            listOf("qxdd", "scpj"),
            listOf("qrzf", "scpj"),
            listOf("scpj"),
            listOf("jd", "qrwc", "qxdd", "scpj"),
            listOf("jd", "scpj", "zxpj")), shown)
    }

    @Test
    fun fifthAndSixthTabsListTheirOwnStatus() {
        // The seed order is copied into a new map before its status and number change, so the
        // inserted status-5 order leaves order 2 itself as it was.
        val o = JSONObject(LinkedHashMap(order(2)))
        o["status"] = 5
        o["order_no"] = "AD202505090007"
        server.db.insert("ad_order", "order_id", o)
        val screen = tab(R.id.ll_state_5)
        assertEquals(listOf("编号：AD202505090007"), codes(screen))
        click(screen, R.id.ll_state_6)
        assertEquals(listOf("编号：AD202504100001"), codes(screen))
    }

    @Test
    fun searchOrdersByKeyword() {
        val home = adHome()
        val find = tapTo<FindActivity>(home, R.id.tv_find)
        find.findViewById<EditText>(R.id.tv_find).setText("新街口")
        click(find, R.id.rightView)
        // Matches are listed newest order number first; row 2 is order 1, and its three buttons
        // each open a screen for order "1".
        assertEquals(listOf("AD202505070005", "AD202505050003", "AD202504100001"),
            rows(find, R.id.rc_record).map { text(it, R.id.tv_code).removePrefix("编号：") })
        tapRow(find, R.id.rc_record, 2, R.id.tv_xdsj)
        assertEquals("1", assertStarted(find, OrderInfoDetailActivity::class.java).getStringExtra("order_id"))
        tapRow(find, R.id.rc_record, 2, R.id.tv_sh)
        assertEquals("1", assertStarted(find, ExamineListActivity::class.java).getStringExtra("order_id"))
        tapRow(find, R.id.rc_record, 2, R.id.tv_zpfb)
        assertEquals("1", assertStarted(find, CommentActivity::class.java).getStringExtra("order_id"))
    }

    @Test
    fun confirmAnOrderComplete() {
        val screen = tab(R.id.ll_state_4)
        tapRow(screen, R.id.rc_record, 0, R.id.tv_qrwc)
        // Confirming on the dialog moves order 2 to status 6, so it leaves the tab-4 list.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_submit).performClick()
        settle()
        assertEquals("已确认完成", toast())
        assertEquals(6, order(2).getIntValue("status"))
        assertEquals(0, codes(screen).size)
    }

    @Test
    fun productionProgress() {
        val screen = tab(R.id.ll_state_4)
        tapRow(screen, R.id.rc_record, 0, R.id.tv_make_schedule)
        val progress = next<MakeScheduleActivity>(screen)
        // Progress rows are listed newest step first.
        assertEquals(listOf("支付完成", "提交订单", "下单"), rows(progress, R.id.rc_makes).map { text(it, R.id.tv_title) })
        // The first row's holder recycled and bound to a middle row, as scrolling does.
        val list = progress.findViewById<RecyclerView>(R.id.rc_makes)
        list.recycledViewPool.putRecycledView(list.getChildViewHolder(rows(list)[0]))
        // Taken from the pool with view type 0 and bound to position 1, the holder must show the
        // middle row's top line and no dot image, so nothing set for the first row carries over.
        val holder = list.recycledViewPool.getRecycledView(0) as BaseViewHolder
        (list.adapter as MakeScheduleAdapter).bindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.getView<View>(R.id.view_top).visibility)
        assertNull(holder.getView<ImageView>(R.id.imgdot).drawable)
    }

    @Test
    fun chatWithAServicePersonAboutAnOrder() {
        val screen = tab(R.id.ll_state_6)
        tapRow(screen, R.id.rc_record, 0, R.id.tv_lxkf)
        val people = next<OnlineMessageActivity>(screen)
        assertEquals(listOf("王客服", "李设计"), rows(people, R.id.rc_kf).map { text(it, R.id.tv_name) })
        tapRow(people, R.id.rc_kf, 0)
        val chat = next<OnlineMessageInfoActivity>(people)
        assertEquals("订单编号：AD202504100001", text(chat, R.id.tv_service_name))
        assertEquals(2, rows(chat, R.id.rc_msg).size)

        chat.findViewById<EditText>(R.id.ed_msg).setText("请尽快安装")
        // The IME send action posts the message as message 3; the photo then becomes message 4
        // with msg_type 2, taking the list from 2 rows to 4 and clearing the input.
        chat.findViewById<EditText>(R.id.ed_msg).onEditorAction(EditorInfo.IME_ACTION_SEND)
        settle()
        assertEquals("请尽快安装", server.db.find("ad_msg", "msg_id", 3).getString("content"))
        pickKeptPhoto(chat, R.id.img_upload)
        assertEquals(2, server.db.find("ad_msg", "msg_id", 4).getIntValue("msg_type"))
        assertEquals(4, rows(chat, R.id.rc_msg).size)
        assertEquals("", chat.findViewById<EditText>(R.id.ed_msg).text.toString())
    }

    @Test
    fun commentOnAnOrder() {
        val screen = tab(R.id.ll_state_6)
        tapRow(screen, R.id.rc_record, 0, R.id.tv_pjsh)
        val comment = next<CommentActivity>(screen)
        comment.findViewById<EditText>(R.id.ed_content).setText("安装很规范")
        click(comment, R.id.img)
        choose(comment, photo())
        click(comment, R.id.tv_submit)
        // The comment is saved under order 1 with the photo's stored path, and the screen
        // finishes.
        val stored = server.db.find("ad_comment", "order_id", 1)
        assertEquals("安装很规范", stored.getString("content"))
        assertTrue(stored.getString("picture_files").endsWith(".png"))
        assertTrue(comment.isFinishing)
    }
}
