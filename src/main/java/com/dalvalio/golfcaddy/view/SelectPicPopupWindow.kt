/*
 * A bottom popup menu offering take photo, pick from album and cancel; the caller supplies the two
 * click handlers, and clicks are forwarded to them unchanged. Construction inflates the layout,
 * wires the buttons, and then sets the size, focus, animation and background. A touch listener on
 * the root view dismisses the popup when a release lands above the inner panel. Take and pick
 * clicks do not dismiss the popup themselves, so the supplied listeners decide that.
 */
package com.dalvalio.golfcaddy.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import com.dalvalio.golfcaddy.R

class SelectPicPopupWindow
        @SuppressLint("InflateParams") constructor(context: Context, takeClickListener: View.OnClickListener, pickClickListener: View.OnClickListener) : PopupWindow() {

    private val mMenuView: View

    private val takePhotoBtn: Button
    private val pickPhotoBtn: Button
    private val cancelBtn: Button

    init {
        val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mMenuView = inflater.inflate(R.layout.popupwindow_selectpic, null)
        takePhotoBtn = mMenuView.findViewById(R.id.pop_selectpic_takePhotoBtn) as Button
        pickPhotoBtn = mMenuView
                .findViewById(R.id.pop_selectpic_photoAlbumBtn) as Button
        takePhotoBtn.setOnClickListener { v -> takeClickListener.onClick(v) }
        pickPhotoBtn.setOnClickListener { v -> pickClickListener.onClick(v) }
        cancelBtn = mMenuView.findViewById(R.id.pop_selectpic_cancleBtn) as Button
        cancelBtn.setOnClickListener { dismiss() }

        setContentView(mMenuView)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being focusable lets the popup receive touches and the back key.
        isFocusable = true
        animationStyle = R.style.PopupAnimation
        val dw = ColorDrawable(-0x80000000)
        setBackgroundDrawable(dw)
        // 点击弹出菜单上方区域时关闭
        mMenuView.setOnTouchListener { v, event ->
            val height = mMenuView.findViewById<View>(R.id.pop_selectpic_layout).top
            // This compares against the panel's top edge in root coordinates: if the top is 600, a
            // release at y 400 dismisses and one at y 700 does not.
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss()
                }
            }
            // Returning true consumes every touch that reaches the root view.
            true
        }
    }
}
