/*
 * Creates the app's dialogs and popup windows. commonDialog applies the dialog style and the given
 * layout, and blocks closing by touching outside the dialog. initPopuWindow builds a full-width
 * popup around the given view, and showPopu then shows it below the anchor. On API 24 and above,
 * showPopu first limits the popup's height to the screen space below the anchor.
 */
package com.ct.HaoHuang.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.ct.HaoHuang.R

class DialogUtils {
     companion object{
         fun commonDialog(context: Context,layout: Int): Dialog {
             val dialog = Dialog(context, R.style.dialog)
             dialog.setContentView(layout)
             dialog.setCanceledOnTouchOutside(false)
             return dialog
         }
         fun initPopuWindow(anchor : View,popuView : View):PopupWindow{
             // The popup is as wide as its parent and as tall as its content. Being focusable and
             // outside-touchable lets a touch outside the popup close it.
             val mPopupWindow = PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
             if (mPopupWindow.isShowing()) {
                 mPopupWindow.dismiss();
             }
             mPopupWindow.setOutsideTouchable(true);
             mPopupWindow.setBackgroundDrawable(BitmapDrawable());
             mPopupWindow.setFocusable(true);
             return mPopupWindow
         }
         fun showPopu(mPopupWindow: PopupWindow,anchor: View) {
             if (Build.VERSION.SDK_INT < 24) {
                 mPopupWindow.showAsDropDown(anchor);
             } else {
                 // 适配 android 7.0
                 val rect = Rect();
                 anchor.getGlobalVisibleRect(rect);
                 // For example, with a 1920-pixel screen and the anchor's visible bottom at 400,
                 // the height becomes 1520, so the popup ends at the screen's bottom edge.
                 val h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;// 获取PopupWindow点击控件可用高度，来设置PopupWindow显示的位置
                 mPopupWindow.setHeight(h); // 设置PopupWindow高度
                 mPopupWindow.showAsDropDown(anchor);
             }

         }
    }



}
