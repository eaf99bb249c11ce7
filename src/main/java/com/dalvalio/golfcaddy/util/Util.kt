/*
 * Shared static helpers for toasts, progress dialogs, date strings, a login prompt, storage paths,
 * drawables and dp/px conversion. The Toast and the progress dialog are kept in companion fields,
 * so every caller shares one Toast whose text is replaced on each call. Each getPd call overwrites
 * the stored dialog reference.
 */
package com.dalvalio.golfcaddy.util

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.util.DisplayMetrics
import android.widget.Toast
import com.dalvalio.golfcaddy.App
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.activitys.LoginActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class Util {
    companion object {
        /**
         * Holds only the most recently shown dialog; earlier ones are no longer referenced here.
         */
        private var pd: ProgressDialog? = null
        private var toast: Toast? = null
        /**
         * 显示Toast
         */
        fun showToast(context: Context, content: String) {
            // The first call creates the Toast; later calls reuse it, so a new message replaces
            // the text of the one already shown.
            if (toast == null) {
                // The application context, so the kept Toast holds no activity.
                toast = Toast.makeText(context.applicationContext, content, Toast.LENGTH_SHORT)
            } else {
                toast?.setText(content)//不用重新创建toast
            }
            toast?.show()
        }

        /**
         * 显示进度条
         */
        fun getPd(context: Context, content: String): ProgressDialog {
            // Shows the dialog immediately with no title; being cancelable, it can be dismissed
            // with the back key.
            pd = ProgressDialog.show(context, null, content)
            pd?.setCancelable(true)
            return pd!!
        }

        fun getTime(time: Long): String {
            // Expects epoch milliseconds and formats them in the default time zone; a new
            // formatter per call avoids sharing a SimpleDateFormat between callers.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format.format(time)
        }

        /**
         * 获取当前时间，精确到秒
         *
         * @return 返回时间
         */
        fun getCurrentTime(): String {
            //当前时间
            val date = Date(System.currentTimeMillis())
            // Gives fourteen digits (year, month, day, hour, minute, second) with no separators,
            // so the strings sort in time order.
            val format = SimpleDateFormat("yyyyMMddHHmmss")
            return format.format(date)
        }

        fun showAlertDialog(context: Context) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            // The positive button opens the login screen with the given context and then closes
            // the dialog; the negative button only closes it.
            alertDialogBuilder.setTitle(context.getString(R.string.prompt)).setMessage("请登录后再进行关注")
                    .setPositiveButton(R.string.sure) { dialog, which ->
                        val intent = Intent(context, LoginActivity::class.java)
                        context.startActivity(intent)
                        dialog.cancel()
                    }.setNegativeButton(R.string.cancel) { dialog, which -> dialog.cancel() }.show()
        }

        /**
         * 获取SD卡路径
         */
        fun getSDPath(): String {
            var sdDir: File? = null
            val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED//判断sd卡是否存在
            if (sdCardExist) {//如果SD卡存在，则获取根目录
                sdDir = Environment.getExternalStorageDirectory()//获取根目录
            }
            // Without an SD card the app's own files folder stands in.
            return (sdDir ?: App.instance().filesDir).toString()
        }

        /**

         * 获取资源图片

         */

        fun getResDrawable(context: Context, resID: Int): Drawable {
            return ContextCompat.getDrawable(context.applicationContext, resID)
        }


        //屏幕px转DP
        fun convertPixelsToDp(ctx: Context, px: Float): Float {
            val metrics = ctx.resources.displayMetrics
            // The ratio is densityDpi over DENSITY_DEFAULT (160); at 480 dpi the ratio is 3, so 90
            // px becomes 30 dp.
            return px / (metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
        }


        //将dp转化为像素值
        fun convertDpToPixelInt(context: Context, dp: Float): Int {
            val metrics = context.resources.displayMetrics
            val px = dp * (metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
            // toInt truncates toward zero: 1.5 dp at 240 dpi (ratio 1.5) gives 2.25, which is
            // returned as 2.
            return px.toInt()
        }
        fun convertDpToPixel(context: Context, dp: Float): Float {
            val metrics = context.resources.displayMetrics
            // Uses the same ratio as above but keeps the fraction.
            return dp * (metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
        }

        /*
     * 获取drawable  路径
     */

        fun resourceIdToPathStr(context: Context, resourceId: Int): String {
            // Joins the package name and numeric id into an android.resource URI string.
            return "android.resource://" + context.packageName + "/" + resourceId
        }

    }
}
