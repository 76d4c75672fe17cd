/*
 * Opens the ad home as a clerk through AdTest.adHome and checks its banner, notice line, running
 * order, approval tile and notice screens against the server's ad tables. tapTo and next build the
 * screen a tap launched from its own intent, so the list and detail screens are real activities
 * fed by the server.
 */
package com.ct.HaoHuang.ad

import android.view.View
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.ad.NewActivity
import com.ct.HaoHuang.activity.ad.NewInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** C1-C3: the ad home and its notices. */
class AdHomeTest : AdTest() {

    @Test
    fun homeShowsBannerNoticeRunningOrderAndLogo() {
        val home = adHome()
        assertEquals(2, home.mBannerPath.size)
        assertEquals("线下支付请上传清晰的支付凭证", text(home, R.id.tv_new))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_info).visibility)
        assertEquals("编号：AD202505060004", text(home, R.id.tv_order_no))
        assertEquals("待支付", text(home, R.id.tv_text))
        assertEquals("4", home.order_id)
    }

    @Test
    fun homeWithoutNoticesOpens() {
        // With the notice table emptied, the home must still open and leave the notice line blank.
        server.db.list("ad_notice").clear()
        assertEquals("", text(adHome(), R.id.tv_new))
    }

    @Test
    fun approvalTileOnlyForCheckers() {
        assertEquals(View.GONE, adHome().findViewById<View>(R.id.tv_ad_6).visibility)
        // Only the CHECKER login shows the approval tile.
        assertEquals(View.VISIBLE, adHome(CHECKER).findViewById<View>(R.id.tv_ad_6).visibility)
    }

    @Test
    fun noticesListAndOneNoticeOpens() {
        val news = tapTo<NewActivity>(adHome(), R.id.tv_new)
        val list = rows(news, R.id.rc_news)
        assertEquals(3, list.size)
        assertEquals("线下支付请上传清晰的支付凭证", text(list[0], R.id.tv_title))

        tapRow(news, R.id.rc_news, 1)
        val info = next<NewInfoActivity>(news)
        assertEquals("春季新品画面已上线，请各门店及时下单", text(info, R.id.tv_title))
        // After row index 1 is opened, the server holds exactly one ad_notice_read row for
        // notice_id 1.
        assertEquals(1, server.db.filter("ad_notice_read", "notice_id", 1).size)
    }
}
