package com.ct.HaoHuang.shop

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.ct.HaoHuang.ApiTest
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Taps [id] inside [view] (a row) and waits for what the tap sends. */
fun ApiTest.tap(view: View, id: Int) {
    view.findViewById<View>(id).performClick()
    settle()
}

/** Starts the screen that [from] started last, which must be [cls], and waits for its requests. */
fun <T : Activity> ApiTest.follow(from: Activity, cls: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent?.component?.className)
    val next = Robolectric.buildActivity(cls, intent).setup().get()
    settle()
    return next
}

/** The first view under [root] showing [label]. */
fun byText(root: View, label: String): View? {
    if (root is TextView && root.text.toString() == label) return root
    if (root is android.view.ViewGroup) {
        for (i in 0 until root.childCount) byText(root.getChildAt(i), label)?.let { return it }
    }
    return null
}

/** The stand-in's row of [table] whose [field] is [value] (compared as text). */
fun ApiTest.row(table: String, field: String, value: Any): com.alibaba.fastjson.JSONObject =
    server.db.find(table, field, value)!!

/** Like [follow], but hands back the controller so the test can pause and resume the screen. */
fun <T : Activity> ApiTest.followController(from: Activity, cls: Class<T>): org.robolectric.android.controller.ActivityController<T> {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent?.component?.className)
    val next = Robolectric.buildActivity(cls, intent).setup()
    settle()
    return next
}

/** Settles until [done] holds (a reply posted from another thread), 10 s at most. */
fun ApiTest.await(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!done() && System.currentTimeMillis() < end) settle()
}
