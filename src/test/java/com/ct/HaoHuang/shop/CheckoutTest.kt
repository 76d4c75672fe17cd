/*
 * Walks the buy-now path from a product screen through the order confirmation screen to payment.
 * It checks the shown prices and the shop_order, coupon and wallet rows the server holds
 * afterwards. buyNow() and the spec test open ShopActivity, set a quantity and follow() the
 * ShopInfoActivity it starts. The pay tests open ShopPayActivity directly for the seeded unpaid
 * order 3, with its 240.00 price passed as an extra.
 */
package com.ct.HaoHuang.shop

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ct.HaoHuang.ApiTest
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.shop.OrderActivity
import com.ct.HaoHuang.activity.shop.ShopActivity
import com.ct.HaoHuang.activity.shop.ShopInfoActivity
import com.ct.HaoHuang.activity.shop.ShopPayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Jobs B6 and B12-B14: buy now, confirm the order (address, remark, coupon) and pay it. */
class CheckoutTest : ApiTest() {

    @Before
    fun logIn() {
        login("13800000001")
    }

    /** Buy now [num] of the single-spec product [productId] from its screen. */
    private fun buyNow(productId: String, num: Int): ShopInfoActivity {
        val shop = open(ShopActivity::class.java, "product_id" to productId)
        click(shop, R.id.tv_pay)
        // The buy panel starts at 1, so num - 1 taps of tv_add reach num. A num below 1 makes no
        // taps and leaves the quantity at 1.
        repeat(num - 1) { click(shop, R.id.tv_add) }
        click(shop, R.id.tv_pay1)
        return follow(shop, ShopInfoActivity::class.java)
    }

    /**
     * The last row of shop_order is the order that the latest submit appended.
     */
    private fun lastOrder() = server.db.list("shop_order").getJSONObject(server.db.list("shop_order").size - 1)

    @Test
    fun buyNowShowsTheOrderToConfirm() {
        val shop = open(ShopActivity::class.java, "product_id" to "1")
        click(shop, R.id.tv_pay)
        val groups = rows(shop, R.id.rc_spec_attr)
        // The second item of each spec group is picked, giving the white and 50cm line asserted
        // below. One tv_add makes 2 pieces, so ¥340.00 is 2 x 170.00.
        rows(groups[0].findViewById<RecyclerView>(R.id.rc_spec_items))[1].performClick()
        rows(groups[1].findViewById<RecyclerView>(R.id.rc_spec_items))[1].performClick()
        click(shop, R.id.tv_add)
        click(shop, R.id.tv_pay1)
        val info = follow(shop, ShopInfoActivity::class.java)
        assertEquals("¥340.00", text(info, R.id.tv_order_pay_price))
        assertEquals("共 2 件", text(info, R.id.tv_order_total_num1))
        assertEquals("颜色:白色; 字高:50cm", text(rows(info, R.id.rc_order_buy)[0], R.id.tv_order_date_range))
        // The receiver name is shown without the test choosing an address.
        assertEquals("张三", text(info, R.id.tv_name))
    }

    @Test
    fun submitPlacesTheOrderWithRemark() {
        // Product 7 at 3 pieces gives 54.00 (3 x 18.00), and the remark and the address detail are
        // saved on the new order.
        val info = buyNow("7", 3)
        info.findViewById<EditText>(R.id.ed_remark).setText("请尽快发货")
        click(info, R.id.tv_submit)
        val pay = follow(info, ShopPayActivity::class.java)
        assertEquals("54.00", text(pay, R.id.tv_total_price))
        val order = lastOrder()
        assertEquals("54.00", order.getString("pay_price"))
        assertEquals("请尽快发货", order.getString("buyer_remark"))
        assertEquals("天河路100号", order.getJSONObject("address").getString("detail"))
    }

    @Test
    fun couponLowersThePrice() {
        val info = buyNow("2", 1)
        click(info, R.id.ll_u)
        val coupons = rows(info, R.id.rc_couponList)
        assertEquals(1, coupons.size)
        coupons[0].performClick()
        // With the coupon's 10.00 off, 268.00 drops to 258.00, and submitting marks the user's
        // coupon 1 row as used.
        assertEquals("¥258.00", text(info, R.id.tv_order_pay_price))
        click(info, R.id.tv_submit)
        assertEquals("258.00", text(follow(info, ShopPayActivity::class.java), R.id.tv_total_price))
        assertEquals("10.00", lastOrder().getString("coupon_money"))
        assertEquals(1, row("shop_user_coupon", "coupon_id", 1).getIntValue("is_use"))
    }

    @Test
    fun balancePayCompletesTheOrder() {
        val pay = open(ShopPayActivity::class.java, "order_id" to "3", "total_price" to "240.00")
        // ll_ye picks balance payment. It must move order 3 to state 1 and take 240.00 from the
        // wallet, leaving 447.00.
        click(pay, R.id.ll_ye)
        click(pay, R.id.tv_submit)
        assertEquals("余额支付成功", toast())
        follow(pay, OrderActivity::class.java)
        assertEquals(1, row("shop_order", "order_id", 3).getIntValue("state_status"))
        assertEquals("447.00", row("shop_wallet", "user_id", 1).getString("balance"))
    }

    @Test
    fun wechatPayEndsUnpaid() {
        val pay = open(ShopPayActivity::class.java, "order_id" to "3", "total_price" to "240.00")
        // No payment option is tapped, so the screen's default way is used. That ends at 未安装微信
        // with order 3 still at state 0.
        click(pay, R.id.tv_submit)
        assertEquals("未安装微信", toast())
        assertEquals(0, row("shop_order", "order_id", 3).getIntValue("state_status"))
    }

    @Test
    fun alipayEndsUnpaid() {
        val pay = open(ShopPayActivity::class.java, "order_id" to "3", "total_price" to "240.00")
        click(pay, R.id.ll_zfb)
        // Robolectric's clock starts at 0, and the SDK takes a pay so soon after start for a repeat.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        click(pay, R.id.tv_submit)
        // The pay SDK answers from another thread, so await() settles until a toast appears or 10
        // s pass. Whatever the answer, the screen must stay open and the order must stay unpaid.
        await { toast() != null }
        println("Alipay answers: " + toast())
        assertTrue(!pay.isFinishing)
        assertEquals(0, row("shop_order", "order_id", 3).getIntValue("state_status"))
    }
}
