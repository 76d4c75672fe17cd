// Stand-in for Android-PickerView 4.x BasePickerView: only the members this app calls.
// Every picker is shown in a Dialog at the bottom of the screen (also when isDialog(false)): a
// title bar with cancel and submit buttons (texts "取消"/"确定" unless set) above a row of
// NumberPicker wheels. Submit hands the choice to the listener, then closes the dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    protected final Context context;
    private final Dialog mDialog;
    private final ViewGroup dialogView;
    private final ViewGroup contentContainer;
    /** The row that holds the wheels. */
    protected final LinearLayout wheelsLayout;

    public BasePickerView(PickerOptions pickerOptions) {
        this.mPickerOptions = pickerOptions;
        this.context = pickerOptions.context;

        dialogView = new FrameLayout(context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        dialogView.addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        contentContainer = container;

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(pickerOptions.bgColorTitle);
        int pad = dp(12);
        TextView btnCancel = titleButton(pickerOptions.textContentCancel, pickerOptions.textColorCancel, pad);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(pickerOptions.textContentTitle);
        tvTitle.setTextColor(pickerOptions.textColorTitle);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, pickerOptions.textSizeTitle);
        tvTitle.setGravity(Gravity.CENTER);
        TextView btnSubmit = titleButton(pickerOptions.textContentConfirm, pickerOptions.textColorConfirm, pad);
        titleBar.addView(btnCancel);
        titleBar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(btnSubmit);
        container.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheelsLayout = new LinearLayout(context);
        wheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
        wheelsLayout.setGravity(Gravity.CENTER);
        wheelsLayout.setBackgroundColor(pickerOptions.bgColorWheel);
        container.addView(wheelsLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(pickerOptions.cancelable);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Called when submit is tapped, with the submit button as the view. */
    protected abstract void returnData(View v);

    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    protected void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /** The box holding the title bar and the wheels; its layout params are FrameLayout.LayoutParams. */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    /**
     * A NumberPicker whose setValue also reports the change to its OnValueChangeListener, so a
     * value set in code (e.g. by a test) acts like a scroll.
     */
    protected static class Wheel extends NumberPicker {
        private OnValueChangeListener listener;

        public Wheel(Context context) {
            super(context);
        }

        @Override
        public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
            super.setOnValueChangedListener(onValueChangedListener);
            listener = onValueChangedListener;
        }

        @Override
        public void setValue(int value) {
            int old = getValue();
            super.setValue(value);
            if (listener != null && old != getValue()) {
                listener.onValueChange(this, old, getValue());
            }
        }
    }

    /** A wheel styled by the options (text colour and size need API 29). */
    protected NumberPicker newWheel() {
        NumberPicker wheel = new Wheel(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(mPickerOptions.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    mPickerOptions.textSizeContent, context.getResources().getDisplayMetrics()));
        }
        return wheel;
    }

    protected int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView titleButton(String text, int color, int pad) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }
}
