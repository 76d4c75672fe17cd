/*
 * Drives the ad side's training and service screens from the ad home, through each list, to a
 * detail or form. It checks what the screens show and what ends up in the server's database. Each
 * test starts again from adHome(), and contacts() is the shared route to the service-contact list
 * used by two of them. The download test calls grant() first and opens the attachment screen
 * directly with a train_id extra. The message test reads the stored row back by service_id.
 */
package com.ct.HaoHuang.ad

import android.os.Environment
import android.widget.EditText
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.ad.BusinessActivity
import com.ct.HaoHuang.activity.ad.BusinessInfoActivity
import com.ct.HaoHuang.activity.ad.MessageActivity
import com.ct.HaoHuang.activity.ad.ServerActivity
import com.ct.HaoHuang.activity.ad.ServerTipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** C25-C28: training, its attachments, service contacts and messages to them. */
class ServiceTest : AdTest() {

    /**
     * The 专属服务 title is asserted on the way, so a wrong menu fails here rather than later as a
     * missing row in rc_kf.
     */
    private fun contacts(): ServerTipActivity {
        val menu = tapTo<ServerActivity>(adHome(), R.id.tv_ad_3)
        assertEquals("专属服务", text(menu, R.id.titleView))
        return tapTo(menu, R.id.ll_server_tip)
    }

    @Test
    fun browseTrainingAndReadAnItem() {
        val screen = tapTo<BusinessActivity>(adHome(), R.id.tv_ad_7)
        assertEquals(3, rows(screen, R.id.rc_train).size)
        assertEquals(listOf("门头灯箱安装流程", "橱窗背胶张贴要点"), rows(screen, R.id.rc_item).map { text(it, R.id.tv_train_name) })
        // Tapping the second category replaces the two item names with one, which shows rc_item is
        // rebuilt for the chosen category.
        tapRow(screen, R.id.rc_train, 1)
        assertEquals(listOf("画面出血与安全区"), rows(screen, R.id.rc_item).map { text(it, R.id.tv_train_name) })
        tapRow(screen, R.id.rc_item, 0)
        val info = next<BusinessInfoActivity>(screen)
        assertEquals(listOf("出血尺寸对照表.txt"), rows(info, R.id.rc_attach_files).map { text(it, R.id.tv_user_name) })
    }

    @Test
    fun downloadATrainingAttachment() {
        grant()
        adHome()
        val info = open(BusinessInfoActivity::class.java, "train_id" to "1")
        // The first attachment of train_id 1 is expected to land under the external storage root,
        // named after the training, with the training's name as its first text.
        tapRow(info, R.id.rc_attach_files, 0)
        assertEquals("下载成功,文件下载在sd卡目录下", toast())
        val file = File(Environment.getExternalStorageDirectory(), "门头灯箱安装流程.txt")
        assertTrue(file.readText().startsWith("门头灯箱安装流程"))
    }

    @Test
    fun serviceContacts() {
        assertEquals(listOf("王客服", "李设计"), rows(contacts(), R.id.rc_kf).map { text(it, R.id.tv_name) })
    }

    @Test
    fun messageAServicePersonWithAFile() {
        val tip = contacts()
        // Row index 1 is the second contact, and the stored message is then looked up with
        // service_id 2, so this test ties the row order to that id.
        tapRow(tip, R.id.rc_kf, 1)
        val form = next<MessageActivity>(tip)
        form.findViewById<EditText>(R.id.ed_username).setText("张店长")
        form.findViewById<EditText>(R.id.ed_mobile).setText("13900000001")
        form.findViewById<EditText>(R.id.ed_msg).setText("门头尺寸需要复核")
        form.findViewById<EditText>(R.id.ed_shop_name).setText("南京新街口店")
        click(form, R.id.img)
        // The file is chosen after tapping img; the stored attach_files must keep its real_name,
        // "size.pdf".
        choose(form, photo("size.pdf"))
        click(form, R.id.tv_submit)
        assertEquals("留言成功", toast())
        val msg = server.db.find("ad_service_msg", "service_id", 2)
        assertEquals("门头尺寸需要复核", msg.getString("msg"))
        assertEquals("size.pdf", msg.getJSONObject("attach_files").getString("real_name"))
        // isFinishing being true shows the form closes itself after a successful submit.
        assertTrue(form.isFinishing)
    }
}
