/*
 * Covers a store's page: its info, the open/closed switch, its ad positions and their install
 * history. Each test reaches store 1 through shop(), which opens the store list from the ad home
 * and taps its first row. ownPosition() adds a position row straight into the database before the
 * page is opened, so that position is part of the first load. When it is added, it comes first in
 * rc2, ahead of the three seeded positions, and the row indexes used by the later tests depend on
 * that.
 */
package com.ct.HaoHuang.ad

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.ad.GGInfoActivity
import com.ct.HaoHuang.activity.ad.LSActivity
import com.ct.HaoHuang.activity.ad.MyShopActivity
import com.ct.HaoHuang.activity.ad.OrderInfoActivity
import com.ct.HaoHuang.activity.ad.SelectStoreActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.LinkedHashMap

/** C20-C24: a store's page, opening and closing it, its ad positions and their history. */
class ShopTest : AdTest() {

    /** Store 1's page, reached through 管理门店. */
    private fun shop(): MyShopActivity {
        // The store list must hold five rows; row 0 is tapped on its tv_name view, and the page it
        // starts is returned.
        val stores = tapTo<SelectStoreActivity>(adHome(), R.id.tv_ad_5)
        assertEquals(5, rows(stores, R.id.rc_store).size)
        tapRow(stores, R.id.rc_store, 0, R.id.tv_name)
        return next(stores)
    }

    /**
     * The titles come back in display order, and the tests compare them by index and as whole
     * lists.
     */
    private fun titles(screen: MyShopActivity) = rows(screen, R.id.rc2).map { text(it, R.id.tv_item) }

    /** A position this clerk added to store 1 before (as AddAdActivity stores one). */
    private fun ownPosition(): String {
        // The LinkedHashMap copy keeps the found row's field order and leaves that row untouched
        // by the edits below. Only user_id, ad_no and ad_title are changed. insert returns the new
        // row, whose ad_id is handed back as a string.
        val slot = JSONObject(LinkedHashMap(server.db.find("ad_store_ad", "ad_id", 1)))
        slot["user_id"] = 3
        slot["ad_no"] = "XJK-C1"
        slot["ad_title"] = "自定义侧墙"
        return server.db.insert("ad_store_ad", "ad_id", slot).getString("ad_id")
    }

    @Test
    fun storePageShowsInfoAdsAndNearby() {
        val screen = shop()
        assertEquals("南京新街口店", text(screen, R.id.tv_store_name))
        // The positions list rc2 is expected to become visible only after the second state tab is
        // clicked.
        click(screen, R.id.ll_state_2)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rc2).visibility)
        assertEquals(listOf("门头招牌", "左侧橱窗", "收银台展架"), titles(screen))
        assertEquals(listOf("南京河西店"), rows(screen, R.id.rc3).map { text(it, R.id.tv_item) })
    }

    @Test
    fun closeAndReopenTheStore() {
        val screen = shop()
        // The switch toggles: the first click stores status 0 with the 门店已关闭 toast, and the second
        // stores 1 again.
        click(screen, R.id.img_swtich)
        assertEquals("门店已关闭", toast())
        assertEquals(0, server.db.find("ad_store", "store_id", 1).getIntValue("status"))
        click(screen, R.id.img_swtich)
        assertEquals(1, server.db.find("ad_store", "store_id", 1).getIntValue("status"))
    }

    @Test
    fun deleteOwnAdPosition() {
        val id = ownPosition()
        val screen = shop()
        // The added position is first in the list, and its row shows the img_sel delete control.
        assertEquals("自定义侧墙", titles(screen)[0])
        assertEquals(View.VISIBLE, rows(screen, R.id.rc2)[0].findViewById<View>(R.id.img_sel).visibility)
        tapRow(screen, R.id.rc2, 0, R.id.img_sel)
        assertEquals("删除成功", toast())
        assertNull(server.db.find("ad_store_ad", "ad_id", id))
        // After the delete, the list falls back to the three seeded titles, so the page reloads or
        // drops the row without being reopened.
        assertEquals(listOf("门头招牌", "左侧橱窗", "收银台展架"), titles(screen))
    }

    @Test
    fun viewAnAdPositionAndOrderOnIt() {
        ownPosition()
        val screen = shop()
        // With the added position first, index 2 is 左侧橱窗: the order is 自定义侧墙, 门头招牌, 左侧橱窗.
        tapRow(screen, R.id.rc2, 2, R.id.ll_state2)
        val info = next<GGInfoActivity>(screen)
        assertEquals("左侧橱窗", text(info, R.id.tv_ad_title))
        assertEquals("备注：玻璃内侧张贴", text(info, R.id.tv_remark))
        click(info, R.id.tv_gg_next)
        val order = assertStarted(info, OrderInfoActivity::class.java)
        // The order screen must receive the store's id as the string "1" together with its name.
        assertEquals(listOf("1", "南京新街口店"), listOf(order.getStringExtra("store_id"), order.getStringExtra("store_name")))
    }

    @Test
    fun installHistoryOfAnAdPosition() {
        val screen = shop()
        // No position is added here, so row 0 is the first seeded position. Its history must
        // contain exactly one row.
        tapRow(screen, R.id.rc2, 0, R.id.ll_state2)
        val history = tapTo<LSActivity>(next<GGInfoActivity>(screen), R.id.tv_lishi)
        val row = rows(history, R.id.rc_ls).single()
        assertEquals(listOf("春季新品主画面", "2025-04-24"), listOf(text(row, R.id.tv_title), text(row, R.id.tv_date)))
    }
}
