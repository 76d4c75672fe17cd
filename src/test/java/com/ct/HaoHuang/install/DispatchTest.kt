/*
 * Runs the dispatch flows for each role against seeded install orders. A test signs in with a user
 * type, opens a menu entry, ticks rows or opens a detail, and fills role, person and time through
 * pick() and confirm(). It then checks the toast and the stored order fields. The seeded order ids
 * (1001 to 1007) and their positions in each list are fixed, and the row indexes below depend on
 * them. sent() wraps a server route so a test can prove a rejected dispatch sent nothing. Tests
 * that call server.db.delete on users change the pickers' choices for the rest of that test only.
 */
package com.ct.HaoHuang.install

import android.app.Activity
import android.widget.TextView
import apiserver.ApiServer
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.install.InstallOrderActivity2
import com.ct.HaoHuang.activity.install.InstallOrderActivity3
import com.ct.HaoHuang.activity.install.InstallOrderActivity4
import com.ct.HaoHuang.activity.install.MessageActivity
import com.ct.HaoHuang.activity.install.ToRecordInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Dispatch: the waiting lists (D3), bulk dispatch (D4, D5), dispatch from the detail (D6), bulk
 * cancel (D8), customer service's records and cancel (D23, D24), and the checks they rest on.
 * Customer service (ut 4) hands orders to a supervisor or coordinator; a supervisor (ut 2) to staff
 * installers with team leads, a coordinator (ut 3) to an external installer at a price.
 */
class DispatchTest : InstallTest() {

    /**
     * The list is opened from 待分配 and its rightView is clicked before any rows are ticked; callers
     * then tick rows through each row's img view.
     */
    private fun waiting(ut: Int): Activity {
        signIn(ut)
        val list = fromMenu("待分配")
        click(list, R.id.rightView)
        return list
    }

    /** The user_id of each request sent to the install path [path] from now on. */
    private fun sent(path: String): List<String> {
        // The previous handler is kept and still answers each request, so screens behave as usual.
        // The returned list keeps filling as requests arrive, so only requests made after this
        // call are recorded.
        val ids = ArrayList<String>()
        // getValue throws if the route is not registered, so a wrong path fails here rather than
        // silently recording nothing.
        val real = server.host2.getValue("/index.php/erect/$path")
        server.host2["/index.php/erect/$path"] = ApiServer.Handler { ids.add(it.str("user_id")); real.handle(it) }
        return ids
    }

    @Test
    fun waitingListsFollowTheRole() { // D3
        // The expected waiting counts are: user type 4 sees 2 orders, type 3 sees 1, and type 2
        // sees 1. The message names the type that failed.
        for ((ut, count) in listOf(4 to 2, 3 to 1, 2 to 1)) {
            signIn(ut)
            assertEquals("ut $ut", count, rows(fromMenu("待分配"), R.id.rc_order).size)
        }
    }

    @Test
    fun serviceDispatchesSelectedOrdersToACoordinator() { // D4
        val list = waiting(4)
        // For customer service, row 0 is order 1002. After the dispatch it leaves the list, and
        // order 1001 stays at status 0.
        tapRow(list, R.id.rc_order, 0, R.id.img)
        click(list, R.id.tv_type)
        // The second role and then its second person are chosen; that person is stored as
        // director_id 24.
        pick(1)
        click(list, R.id.tv_user_id)
        pick(1)
        click(list, R.id.tv_time)
        confirm()
        click(list, R.id.tv_submit)
        assertEquals("派单成功", toast())
        assertEquals(1, rows(list, R.id.rc_order).size)
        assertOrder(1002, "status", 1)
        assertOrder(1002, "director_id", 24)
        assertOrder(1001, "status", 0)
    }

    @Test
    fun supervisorChoosesTeamLeadsAndDispatches() { // D5
        val list = waiting(2)
        // For the supervisor, row 0 is order 1003.
        tapRow(list, R.id.rc_order, 0, R.id.img)
        click(list, R.id.tv_user_id)
        pick(1)
        click(list, R.id.tv_daidui_id)
        val select = next(list)
        tapRow(select, R.id.rc_az, 0, R.id.ll_item)
        tapRow(select, R.id.rc_az, 1, R.id.ll_item)
        click(select, R.id.tv_submit)
        assertTrue(select.isFinishing)
        // Robolectric does not deliver the chooser's result by itself, so it is handed to the list
        // here with result code 220 and the chooser's result intent. The two chosen leads then
        // appear in tv_daidui_id and are stored as daidui_id "4,21,".
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, 220, shadowOf(select).resultIntent)
        assertEquals("安装师傅（员工）,安装师傅（员工）李工,", text(list, R.id.tv_daidui_id))
        click(list, R.id.tv_time)
        confirm()
        click(list, R.id.tv_submit)
        assertEquals("派单成功", toast())
        // A supervisor's dispatch stores status 2, where customer service's stores 1.
        assertOrder(1003, "status", 2)
        assertOrder(1003, "staff_id", 21)
        assertOrder(1003, "daidui_id", "4,21,")
    }

    @Test
    fun coordinatorDispatchesOneOrderFromItsDetail() { // D6 (IOA3)
        signIn(3)
        val list = fromMenu("待分配")
        tapRow(list, R.id.rc_order, 0, R.id.ll_item)
        val detail = next(list)
        // The coordinator's row opens InstallOrderActivity3 for order 1004. There, the first
        // person is stored as staff_id 5 and the typed 260 as staff_price.
        assertTrue(detail is InstallOrderActivity3)
        click(detail, R.id.tv_paidan)
        click(detail, R.id.tv_user_id)
        pick(0)
        click(detail, R.id.tv_time)
        confirm()
        type(detail, R.id.ed_price, "260")
        click(detail, R.id.tv_submit)
        assertEquals("派单成功", toast())
        assertTrue(detail.isFinishing)
        assertOrder(1004, "staff_id", 5)
        assertOrder(1004, "staff_price", 260)
    }

    @Test
    fun serviceDispatchesFromTheDetailWhoseButtonsOpenTheirDialogs() { // D6 (IOA4)
        signIn(4)
        val list = fromMenu("待分配")
        // For customer service, row 1 is order 1001, because 1002 is row 0.
        tapRow(list, R.id.rc_order, 1, R.id.ll_item)
        val detail = next(list)
        assertTrue(detail is InstallOrderActivity4)
        assertEquals("城东商贸有限公司", text(detail, R.id.tv_name))
        // Each button opens a dialog that is closed with tv_close before the next button is tried,
        // so dialog() always returns the one just opened.
        for (id in listOf(R.id.tv_az, R.id.tv_chuxue, R.id.tv_jiedan, R.id.tv_wuliu)) {
            click(detail, id)
            assertTrue(dialog().isShowing)
            dialog().findViewById<TextView>(R.id.tv_close).performClick()
        }
        click(detail, R.id.tv_kefu)
        assertTrue(next(detail) is MessageActivity)
        click(detail, R.id.rightView)
        click(detail, R.id.tv_type)
        pick(0)
        click(detail, R.id.tv_user_id)
        pick(0)
        click(detail, R.id.tv_time)
        confirm()
        click(detail, R.id.tv_submit)
        assertEquals("派单成功", toast())
        assertOrder(1001, "status", 1)
        assertOrder(1001, "director_id", 6)
    }

    @Test
    fun supervisorCancelsSelectedDispatches() { // D8
        signIn(2)
        val list = fromMenu("待完成")
        tapRow(list, R.id.rc_order, 0, R.id.ll_item)
        assertTrue(next(list) is InstallOrderActivity2)
        // Row 0 is order 1005, which opens InstallOrderActivity2. The row is then ticked through
        // img, and the cancel is confirmed in the dialog. Cancelling puts the order back to status
        // 1 and clears staff_id.
        tapRow(list, R.id.rc_order, 0, R.id.img)
        click(list, R.id.rightView)
        dialog().findViewById<TextView>(R.id.tv_dialog_submit).performClick()
        settle()
        assertEquals("撤单成功", toast())
        assertOrder(1005, "status", 1)
        assertEquals(null, order(1005, "staff_id"))
    }

    @Test
    fun serviceSeesItsDispatchRecordsByTab() { // D23
        signIn(4)
        val records = fromMenu("派单记录")
        // Customer service has four records in all, two of them under the second tab.
        assertEquals(4, rows(records, R.id.rc_order).size)
        click(records, R.id.ll_state_2)
        assertEquals(2, rows(records, R.id.rc_order).size)
    }

    @Test
    fun serviceCancelsADispatchFromItsRecord() { // D24
        signIn(4)
        val records = fromMenu("派单记录")
        tapRow(records, R.id.rc_order, 0, R.id.ll_item)
        val detail = next(records)
        assertTrue(detail is ToRecordInfoActivity)
        // The cancel puts order 1006 back to status 0, so the 待分配 list grows from 2 to 3.
        click(detail, R.id.tv_next)
        assertEquals("取消派单成功", toast())
        assertTrue(detail.isFinishing)
        assertOrder(1006, "status", 0)
        assertEquals(3, rows(fromMenu("待分配"), R.id.rc_order).size)
    }

    /**
     * The checks run in a fixed order. With no order ticked, the toast is 请选择订单. With no role, it
     * is 请选择派送角色. With role 0 and no person, it is 请选择区域主管, even after a time is set. The orders'
     * unchanged statuses show nothing was sent.
     */
    @Test
    fun dispatchIsCheckedBeforeItIsSent() {
        val service = waiting(4)
        click(service, R.id.tv_submit)
        assertEquals("请选择订单", toast())
        tapRow(service, R.id.rc_order, 0, R.id.img)
        click(service, R.id.tv_submit)
        assertEquals("请选择派送角色", toast())
        click(service, R.id.tv_type)
        pick(0)
        click(service, R.id.tv_submit)
        assertEquals("请选择区域主管", toast())
        click(service, R.id.tv_time)
        confirm()
        click(service, R.id.tv_submit) // no person chosen
        assertEquals("请选择区域主管", toast())
        assertOrder(1002, "status", 0)

        // The coordinator's form asks for the person first and then the price.
        val coordinator = waiting(3)
        tapRow(coordinator, R.id.rc_order, 0, R.id.img)
        click(coordinator, R.id.tv_submit)
        assertEquals("请选择人员", toast())
        click(coordinator, R.id.tv_user_id)
        pick(0)
        click(coordinator, R.id.tv_submit)
        assertEquals("请输入价格", toast())

        // The supervisor's form rejects a dispatch with no team lead. Orders 1003 and 1004 keep
        // status 1.
        val supervisor = waiting(2)
        tapRow(supervisor, R.id.rc_order, 0, R.id.img)
        click(supervisor, R.id.tv_user_id)
        pick(0)
        click(supervisor, R.id.tv_submit)
        assertEquals("请选择带队师傅", toast())
        assertOrder(1003, "status", 1)
        assertOrder(1004, "status", 1)
    }

    @Test
    fun serviceWithNoSupervisorListedStillPicksACoordinator() {
        // Removing every type 13 user empties the first role's person list. Confirming that empty
        // picker leaves tv_user_id blank, and switching to the second role still offers a
        // coordinator.
        server.db.delete("user", "type", 13)
        val list = waiting(4)
        click(list, R.id.tv_user_id)
        confirm()
        assertEquals("", text(list, R.id.tv_user_id))
        click(list, R.id.tv_type)
        pick(1)
        click(list, R.id.tv_user_id)
        pick(1)
        assertEquals("派单协调人（城西）", text(list, R.id.tv_user_id))
    }

    @Test
    fun coordinatorsDetailWantsAPersonWhenNoneIsListedAndItsPublishPickerIsItsOwn() { // D6 (IOA3)
        signIn(3)
        val detail = open(InstallOrderActivity3::class.java, "order_id" to "1004")
        // The recorder is set up after the screen opens, so only distribute calls from the steps
        // below are captured.
        val sent = sent("director/distribute")
        click(detail, R.id.tv_paidan)
        click(detail, R.id.tv_user_id)
        pick(0)
        // After the person pick, the publish dialog's own picker is used. tv_user_id must keep the
        // person chosen first, so this picker writes to a different field.
        click(detail, R.id.tv_fahuo)
        dialog().findViewById<TextView>(R.id.tv_show).performClick()
        pick(1)
        assertEquals("安装师傅（外协）", text(detail, R.id.tv_user_id))

        // With all type 12 users removed, the person picker is empty. The rest of the form is
        // filled, but the submit is refused with 请选择人员 and no request is sent.
        server.db.delete("user", "type", 12)
        val empty = open(InstallOrderActivity3::class.java, "order_id" to "1004")
        click(empty, R.id.tv_paidan)
        click(empty, R.id.tv_user_id)
        confirm()
        click(empty, R.id.tv_time)
        confirm()
        type(empty, R.id.ed_price, "260")
        click(empty, R.id.tv_submit)
        assertEquals("请选择人员", toast())
        assertEquals(listOf<String>(), sent)
    }

    @Test
    fun servicesDetailWithNoSupervisorListedWantsAPersonAndTakesACoordinator() { // D6 (IOA4)
        // Removing the type 13 users leaves the first role with no one to pick, so the first
        // submit is refused and nothing is sent.
        server.db.delete("user", "type", 13)
        signIn(4)
        val detail = open(InstallOrderActivity4::class.java, "order_id" to "1001")
        val sent = sent("service/distribute")
        click(detail, R.id.rightView)
        click(detail, R.id.tv_type)
        pick(0)
        click(detail, R.id.tv_user_id)
        confirm()
        click(detail, R.id.tv_time)
        confirm()
        click(detail, R.id.tv_submit)
        assertEquals("请选择区域主管", toast())
        assertEquals(listOf<String>(), sent)
        // Switching to the second role and taking its first person succeeds, and director_id 7 is
        // stored.
        click(detail, R.id.tv_type)
        pick(1)
        click(detail, R.id.tv_user_id)
        pick(0)
        click(detail, R.id.tv_submit)
        assertEquals("派单成功", toast())
        assertOrder(1001, "director_id", 7)
    }

    @Test
    fun dispatchDetailsShowAnOrderWithoutItems() { // D6, D8
        // The items field is removed from order 1005's stored row. All three detail screens must
        // still show the store name and an empty rc_item.
        server.db.find("az_order", "order_id", 1005).remove("items")
        signIn(2)
        for (screen in listOf(InstallOrderActivity2::class.java, InstallOrderActivity3::class.java, InstallOrderActivity4::class.java)) {
            val detail = open(screen, "order_id" to "1005")
            assertEquals("门店名称：晨光便利 人民路店", text(detail, R.id.tv_store_name))
            assertEquals(0, rows(detail, R.id.rc_item).size)
        }
    }
}
