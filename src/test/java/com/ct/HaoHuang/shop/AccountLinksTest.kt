/*
 * Checks the shop links on the "me" tab for user 13800000001. Before each test, openMeTab opens
 * MainActivity and selects the home_rb2 tab. A test then taps a link, follows to the screen that
 * it started, and compares the shown text with the seeded data. Tests that act, such as redeeming
 * or topping up, also read the wallet and order rows that the server stored afterwards.
 */
package com.ct.HaoHuang.shop

import android.app.Activity
import com.ct.HaoHuang.ApiTest
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.shop.CZActivity
import com.ct.HaoHuang.activity.shop.JFActivity
import com.ct.HaoHuang.activity.shop.JFInfoActivity
import com.ct.HaoHuang.activity.shop.JFShopActivity
import com.ct.HaoHuang.activity.shop.MainActivity
import com.ct.HaoHuang.activity.shop.OrderActivity
import com.ct.HaoHuang.activity.shop.QuestionActivity
import com.ct.HaoHuang.activity.shop.QuestionInfoActivity
import com.ct.HaoHuang.activity.shop.ShopInfoActivity
import com.ct.HaoHuang.activity.shop.ShopPayActivity
import com.ct.HaoHuang.activity.shop.UHActivity
import com.ct.HaoHuang.activity.shop.YEActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Jobs B25-B32: the shop links of the "me" tab (Fragment2): points, wallet, coupons, FAQ, share. */
class AccountLinksTest : ApiTest() {

    /**
     * Set anew before each test, and reused by tapLink and by the share check.
     */
    private lateinit var main: MainActivity

    @Before
    fun openMeTab() {
        login("13800000001")
        main = open(MainActivity::class.java)
        click(main, R.id.home_rb2)
    }

    /**
     * Clicks the link on the me tab and returns the screen that follow resolves, typed as cls.
     */
    private fun <T : Activity> tapLink(id: Int, cls: Class<T>): T {
        click(main, id)
        return follow(main, cls)
    }

    @Test
    fun pointsAndPointsProducts() {
        val jf = tapLink(R.id.ll_jf, JFActivity::class.java)
        // The product list shows each product's points cost, in list order.
        assertEquals("1500", text(jf, R.id.tv_points))
        assertEquals(listOf("800积分", "300积分"), rows(jf, R.id.rc_product).map { text(it, R.id.tv_points_num) })
    }

    @Test
    fun pointsHistory() {
        val jf = tapLink(R.id.ll_jf, JFActivity::class.java)
        click(jf, R.id.tv_info)
        val info = follow(jf, JFInfoActivity::class.java)
        // The first tab shows points earned and the ll_state_2 tab shows points spent.
        assertEquals(listOf("+800", "+1000"), rows(info, R.id.rc_info).map { text(it, R.id.tv_value) })
        click(info, R.id.ll_state_2)
        assertEquals(listOf("-300"), rows(info, R.id.rc_info).map { text(it, R.id.tv_value) })
    }

    @Test
    fun redeemAPointsProduct() {
        val jf = tapLink(R.id.ll_jf, JFActivity::class.java)
        rows(jf, R.id.rc_product)[0].performClick()
        val product = follow(jf, JFShopActivity::class.java)
        assertEquals("LED投光灯 50W", text(product, R.id.tv_product_name))
        // tv_jf_next and then tv_pay1 lead on to the order confirmation screen.
        click(product, R.id.tv_jf_next)
        click(product, R.id.tv_pay1)
        val info = follow(product, ShopInfoActivity::class.java)
        // This product is bought with points alone, so the cash to pay is zero.
        assertEquals("¥0.00", text(info, R.id.tv_order_pay_price))
        click(info, R.id.tv_submit)
        follow(info, OrderActivity::class.java)
        // 1500 points less the 800-point product leaves 700.
        assertEquals(700, row("shop_wallet", "user_id", 1).getIntValue("points"))
        // The order at index 6 is expected to be the one just made, already in state 1 and
        // carrying its 800 points.
        val order = server.db.list("shop_order").getJSONObject(6)
        assertEquals(1, order.getIntValue("state_status"))
        assertEquals(800, order.getIntValue("points_num"))
    }

    @Test
    fun pointsWithCashGoToPay() {
        // Opens product 2 directly by its id instead of going through the points list.
        val product = open(JFShopActivity::class.java, "point_product_id" to "2")
        click(product, R.id.tv_pay1)
        val info = follow(product, ShopInfoActivity::class.java)
        click(info, R.id.tv_submit)
        // The cash part of 9.90 leads to the payment screen.
        assertEquals("9.90", text(follow(info, ShopPayActivity::class.java), R.id.tv_total_price))
        // The points are taken at submit, before any payment: 1500 − 300 = 1200.
        assertEquals(1200, row("shop_wallet", "user_id", 1).getIntValue("points"))
    }

    @Test
    fun walletAndTransactions() {
        val ye = tapLink(R.id.ll_ye, YEActivity::class.java)
        // The first tab lists income and the ll_state_2 tab lists spending.
        assertEquals("687.00", text(ye, R.id.tv_balance))
        assertEquals(listOf("+1000.00"), rows(ye, R.id.rc_info).map { text(it, R.id.tv_money) })
        click(ye, R.id.ll_state_2)
        assertEquals(listOf("-45.00", "-268.00"), rows(ye, R.id.rc_info).map { text(it, R.id.tv_money) })
    }

    @Test
    fun topUpEndsUnpaidWithoutWeChat() {
        val ye = tapLink(R.id.ll_ye, YEActivity::class.java)
        click(ye, R.id.tv_cz)
        val cz = follow(ye, CZActivity::class.java)
        val plans = rows(cz, R.id.rc_plan)
        // Plan 1 shows 110.00元, but the recharge order stores a pay_price of 100.00.
        assertEquals("110.00元", text(plans[1], R.id.tv_real_money))
        plans[1].performClick()
        click(cz, R.id.tv_submit)
        // Without WeChat the payment stops, so the order stays at pay_status 10 and the balance
        // stays at 687.00.
        assertEquals("未安装微信", toast())
        val order = server.db.list("shop_recharge_order").getJSONObject(0)
        assertEquals("100.00", order.getString("pay_price"))
        assertEquals(10, order.getIntValue("pay_status"))
        assertEquals("687.00", row("shop_wallet", "user_id", 1).getString("balance"))
    }

    @Test
    fun couponsValidAndExpired() {
        val uh = tapLink(R.id.ll_uh, UHActivity::class.java)
        // The first tab lists valid coupons and the ll_state_2 tab lists expired ones.
        assertEquals(listOf("满100减10", "满300减30"), rows(uh, R.id.rc_uh).map { text(it, R.id.tv_coupon_type_text) })
        click(uh, R.id.ll_state_2)
        assertEquals(listOf("无门槛5元"), rows(uh, R.id.rc_uh).map { text(it, R.id.tv_coupon_type_text) })
    }

    @Test
    fun faqAndShare() {
        val question = tapLink(R.id.ll_question, QuestionActivity::class.java)
        click(question, R.id.ll_question)
        assertEquals("常见问题", text(follow(question, QuestionInfoActivity::class.java), R.id.titleView))
        // Share is tapped on main rather than on the question screen; it must show a dialog that
        // img_guanbi closes.
        click(main, R.id.ll_share)
        val share = ShadowDialog.getLatestDialog()
        assertTrue(share.isShowing)
        share.findViewById<android.view.View>(R.id.img_guanbi).performClick()
        assertFalse(share.isShowing)
    }
}
