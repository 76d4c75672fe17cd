/*
 * Checks the install home for the different user types: the banner, the role-dependent menu, the
 * "me" tab, training, loans, and the screens that only show a title. signIn or a value stored
 * straight into SpUtil.USERTYPE decides which menu InstallMainActivity builds. menu() opens a new
 * home each time and reads its labels. Several tests rebuild views or fragments, or close the home
 * while answers are held back. They check that the banner count, the fragment count and the
 * activity's state stay as expected.
 */
package com.ct.HaoHuang.install

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import apiserver.ApiServer
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.install.InstallMainActivity
import com.ct.HaoHuang.utils.SpUtil
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.util.concurrent.CountDownLatch

/** D1-D2 the install home and "me" tab, D27-D30 training and loans, the title-only screens (D31-D39). */
class InstallHomeTest : InstallTest() {

    /**
     * A new home is opened on every call, so each call reflects the user type stored at that
     * moment.
     */
    private fun menu(): List<String> {
        val home = open(InstallMainActivity::class.java)
        return rows(home, R.id.rc_instaill).map { it.findViewById<TextView>(R.id.tv_value).text.toString() }
    }

    @Test
    fun homeShowsBannerAndTheSupervisorsMenu() { // D1
        signIn(2)
        val home = open(InstallMainActivity::class.java)
        val banner = home.findViewById<Banner>(R.id.shop_banner)
        // The banner's first child is its ViewPager, whose adapter must hold two pages.
        assertEquals(2, (banner.getChildAt(0) as ViewPager).adapter!!.count)
        assertEquals(listOf("待分配", "待完成", "完成订单", "巡场任务", "派巡场任务", "业务培训"),
            rows(home, R.id.rc_instaill).map { it.findViewById<TextView>(R.id.tv_value).text.toString() })
    }

    @Test
    fun bannerShowsEachPictureOnceWhenItsViewIsMadeAgain() {
        signIn(2)
        val home = open(InstallMainActivity::class.java)
        val fragment = home.supportFragmentManager.fragments[0]
        // Detaching and reattaching the first fragment rebuilds its view; the adapter still holds
        // 2, so the pictures are not added a second time.
        home.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        home.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        settle()
        assertEquals(2, (home.findViewById<Banner>(R.id.shop_banner).getChildAt(0) as ViewPager).adapter!!.count)
    }

    @Test
    fun homeKeepsOneFragmentPerTabWhenRecreated() {
        signIn(2)
        val home = Robolectric.buildActivity(InstallMainActivity::class.java).setup()
        settle()
        click(home.get(), R.id.home_rb2)
        // The activity is recreated after switching to the second tab. Afterwards it must hold
        // exactly two fragments, with one not hidden.
        home.recreate()
        settle()
        val fragments = home.get().supportFragmentManager.fragments
        assertEquals(2, fragments.size)
        assertEquals(1, fragments.count { !it.isHidden })
    }

    /** Holds the stand-in's answers on [path] until the returned gate is opened. */
    private fun hold(path: String): CountDownLatch {
        // Each answer on the path waits on a latch of count one, and the original handler answers
        // once countDown is called. The `!!` fails the test if the path has no handler.
        val gate = CountDownLatch(1)
        val served = server.host2[path]!!
        server.host2[path] = ApiServer.Handler { gate.await(); served.handle(it) }
        return gate
    }

    @Test
    fun answersArrivingAfterTheHomeIsClosedAreDropped() {
        signIn(2)
        val gates = listOf(hold("/index.php/erect/user/banner"), hold("/index.php/erect/user/get_userinfo"))
        val home = Robolectric.buildActivity(InstallMainActivity::class.java).setup()
        home.get().findViewById<View>(R.id.home_rb2).performClick()
        // The home is destroyed while both answers are still held. The gates open only afterwards,
        // and settle() delivers the late answers to a destroyed activity.
        home.pause().stop().destroy()
        gates.forEach { it.countDown() }
        settle()
        assertTrue(home.get().isDestroyed)
    }

    @Test
    fun menuFollowsTheStoredUserType() {
        // The expected labels for each stored user type, in display order. The type "-1" must give
        // an empty menu.
        val menus = mapOf(
            "0" to listOf("待完成", "完成订单", "业务培训", "巡场任务"),
            "1" to listOf("待完成", "完成订单"),
            "3" to listOf("待分配", "待完成", "完成订单", "业务培训"),
            "4" to listOf("待分配", "手动派单", "派单记录", "巡场指令", "咨询记录"),
            "5" to listOf("请假审批", "借款审批", "费用审批", "数据分析"),
            "-1" to listOf(),
        )
        for ((ut, labels) in menus) {
            SpUtil.getInstance().setStringValue(SpUtil.USERTYPE, ut)
            assertEquals("USERTYPE $ut", labels, menu())
        }
    }

    @Test
    fun meTabShowsNameAndTheRolesEntries() { // D2
        signIn(1)
        val home = open(InstallMainActivity::class.java)
        click(home, R.id.home_rb2)
        assertEquals("安装师傅（外协）", text(home, R.id.tv_name))
        val shown = listOf(R.id.ll_news, R.id.ll_loan, R.id.ll_qj, R.id.ll_my_jf, R.id.ll_my_sr, R.id.ll_my_yj)
            .map { home.findViewById<View>(it).visibility == View.VISIBLE }
        // For user type 1, the news, loan, leave and points entries are hidden, and the income and
        // complaints entries are shown.
        assertEquals(listOf(true, false, false, false, true, true), shown)
    }

    @Test
    fun trainingListsCategoriesAndItems() { // D27
        signIn(0)
        val training = fromMenu("业务培训")
        assertEquals("业务培训", text(training, R.id.titleView))
        assertTrue(rows(training, R.id.rc_train).isNotEmpty())
        assertTrue(rows(training, R.id.rc_item).isNotEmpty())
    }

    @Test
    fun appliedLoanIsListedInMyRecords() { // D28, D29
        signIn(0)
        val home = open(InstallMainActivity::class.java)
        click(home, R.id.home_rb2)
        click(home, R.id.ll_loan)
        val loan = next(home)
        // The amount 300 is listed with two decimals as 300.00. The first record row is the new
        // application, at status 待审核.
        type(loan, R.id.ed_price, "300")
        type(loan, R.id.ed_remark, "买梯子")
        click(loan, R.id.tv_submit)
        assertEquals("借款申请已提交", toast())
        click(loan, R.id.ll_state_3)
        val records = next(loan)
        val first = rows(records, R.id.rc_loan)[0]
        assertEquals("300.00", first.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("待审核", first.findViewById<TextView>(R.id.tv_status).text.toString())
    }

    @Test
    fun balanceShowsApprovedLoans() { // D30
        signIn(0)
        val home = open(InstallMainActivity::class.java)
        click(home, R.id.home_rb2)
        click(home, R.id.ll_loan)
        val loan = next(home)
        click(loan, R.id.ll_state_2)
        // The balance shown is 500.00, which rests on the seeded loans.
        assertEquals("500.00", text(next(loan), R.id.tv_balance))
    }

    @Test
    fun titleOnlyScreensOpen() { // D31-D39
        signIn(5)
        // For user type 5, each menu entry opens a screen whose title equals the entry's label.
        for ((label, title) in listOf("请假审批" to "请假审批", "借款审批" to "借款审批", "费用审批" to "费用审批", "数据分析" to "数据分析")) {
            assertEquals(title, text(fromMenu(label), R.id.titleView))
        }
        // The entries checked for each user type are the ones that type's "me" tab shows; for type
        // 1 these match the visibility asserted in meTabShowsNameAndTheRolesEntries.
        for ((ut, entries) in mapOf(0 to listOf(R.id.ll_news to "消息列表", R.id.ll_qj to "请假", R.id.ll_my_jf to "积分"),
                1 to listOf(R.id.ll_my_sr to "我的收入", R.id.ll_my_yj to "投诉与建议"))) {
            signIn(ut)
            val home = open(InstallMainActivity::class.java)
            click(home, R.id.home_rb2)
            for ((id, title) in entries) {
                click(home, id)
                assertEquals(title, text(next(home), R.id.titleView))
            }
        }
    }
}
