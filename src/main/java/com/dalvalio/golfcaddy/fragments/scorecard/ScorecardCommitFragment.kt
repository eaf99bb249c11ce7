/*
 * Lets the user attach up to two scorecard photos, taken with the camera or picked from the
 * gallery, and then submit for an event either the photos (type 0) or the current scorecard (type
 * 1). Each image slot is tracked by a saved file path in imgPath1 or imgPath2. An empty path means
 * the slot is free, so a tap opens the picker popup; otherwise a tap shows the image full screen.
 * position records which slot the next picker result fills, and doPhoto resolves the result to a
 * file, processes it off the UI thread and saves a JPEG copy whose path fills that slot.
 * Submitting goes through a confirmation dialog, and the progress dialog kept in pd is cancelled
 * by the network callbacks.
 */
package com.dalvalio.golfcaddy.fragments.scorecard

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.HeadImg
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.interfaces.ScoredCardToolBarListner
import com.dalvalio.golfcaddy.util.ImageUtile
import com.dalvalio.golfcaddy.util.Util
import com.dalvalio.golfcaddy.view.SelectPicPopupWindow
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.builder.PostFormBuilder

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.async
import org.jetbrains.anko.uiThread

/**
 * 纸质记分卡提交页面
 */
class ScorecardCommitFragment : BaseFragment() {
    /**
     * Must be set before afterCreate runs, because afterCreate calls onInitToolBar on it; if it is
     * never set, reading the lateinit property throws.
     */
    private lateinit var scoredCardToolBarListner: ScoredCardToolBarListner
    fun setScoredCardToolBarListner(scoredCardToolBarListner: ScoredCardToolBarListner) {
        this.scoredCardToolBarListner = scoredCardToolBarListner
    }

    private var eventId: String? = null
    /**
     * Read from the arguments in afterCreate. It picks both the warning text on the submit button
     * and the request sent in showAlertDialog; a value other than 0 or 1 makes the submit button
     * do nothing.
     */
    private var type = 0 //0：提交纸质记分卡照片；1：提交当前记分卡
    private lateinit var deleteIv1: ImageView
    private  lateinit var deleteIv2: ImageView
    private  lateinit var iv1: ImageButton
    private  lateinit var iv2: ImageButton//iv1\iv2 分别是表示选择的图片View

    private lateinit var popWindow: SelectPicPopupWindow
    /**
     * Created in showAlertDialog just before a request starts, and cancelled by whichever network
     * callback ends the flow.
     */
    private var pd: ProgressDialog? = null

    /**
     * Request codes are matched in onActivityResult and doPhoto to tell a camera result from a
     * gallery result.
     */
    private val REQUESTCODE_TAKE = 1 // 相机拍照

    private val REQUESTCODE_PICK = 2 // 本地相册

    override fun getLayoutId(): Int
        = R.layout.fragment_scorecardcommit

    protected override fun afterCreate(savedInstanceState: Bundle?) {
        // The arguments are expected from newInstance; with no arguments bundle, the !! throws.
        eventId = getArguments()!!.getString("eventId")
        type = getArguments()!!.getInt("type")
        // The toolbar's navigation listener pops this fragment off the back stack, the same as the
        // cancel button.
        scoredCardToolBarListner.onInitToolBar(View.OnClickListener { getFragmentManager()!!.popBackStack() }, 3)
        initView()
    }

    private fun initView() {
        initPopWindow()
        // If the view or id is missing, the safe call yields null and the cast to a non-null type
        // throws.
        iv1 = getView()?.findViewById(R.id.fm_scorecardcommit_iv1) as ImageButton
        iv2 = getView()?.findViewById(R.id.fm_scorecardcommit_iv2) as ImageButton
        /*取消选择*/
        deleteIv1 = getView()?.findViewById(R.id.fm_scorecardcommit_delete1) as ImageView
        deleteIv2 = getView()?.findViewById(R.id.fm_scorecardcommit_delete2) as ImageView
        val layout = getView()?.findViewById(R.id.fm_scorecardcommit_layout) as RelativeLayout
        iv1.setOnClickListener(View.OnClickListener {
            // An empty path means the slot is free, so the picker is shown and slot 0 is
            // remembered for doPhoto.
            if (imgPath1 == "") {
                position = 0
                popWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 200)
            } else {
                // A filled slot instead opens a full-screen dialog that decodes the saved file
                // again from disk. If getLoacalBitmap returns null, the image view stays empty.
                val dialog = Dialog(getContext(), R.style.Dialog_Fullscreen)
                dialog.setContentView(R.layout.activity_bigimg)
                val imgIv = dialog.findViewById(R.id.ac_bigimg_iv) as ImageView
                val backIbn = dialog.findViewById(R.id.ac_bigimg_backIbn) as ImageButton
                backIbn.setOnClickListener {
                    dialog.dismiss()
                }
                imgIv.setImageBitmap(getLoacalBitmap(imgPath1))
                dialog.show()
            }
        })
        iv2.setOnClickListener(View.OnClickListener {
            // Same flow as slot 1, but with position 1 and imgPath2.
            if (imgPath2 == "") {
                position = 1
                popWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 200)
            } else {
                val dialog = Dialog(getContext(), R.style.Dialog_Fullscreen)
                dialog.setContentView(R.layout.activity_bigimg)
                val imgIv = dialog.findViewById(R.id.ac_bigimg_iv) as ImageView
                val backIbn = dialog.findViewById(R.id.ac_bigimg_backIbn) as ImageButton
                backIbn.setOnClickListener {
                    dialog.dismiss()
                }
                imgIv.setImageBitmap(getLoacalBitmap(imgPath2))
                dialog.show()
            }
        })
        deleteIv1.setOnClickListener {
            // Removes the saved copy from disk and clears the path, so the next tap opens the
            // picker again and uploadImg and commit treat the slot as empty.
            val file = File(imgPath1)
            file.delete()
            imgPath1 = ""
            deleteIv1.setVisibility(View.INVISIBLE)
            iv1.setImageResource(R.mipmap.bg_add)
        }
        deleteIv2.setOnClickListener {
            // Same clearing for the second slot.
            val file = File(imgPath2)
            file.delete()
            imgPath2 = ""
            deleteIv2.setVisibility(View.INVISIBLE)
            iv2.setImageResource(R.mipmap.bg_add)
        }

        /*取消按钮*/
        val cancleBtn = getView()?.findViewById(R.id.fm_scorecardcommit_cancle_btn) as Button
        cancleBtn.setOnClickListener {
            getFragmentManager()!!.popBackStack()
        }

        /*提交按钮*/
        val commitBtn = getView()?.findViewById(R.id.fm_scorecardcommit_confirm_btn) as Button
        // type holds a single value, so at most one of these dialogs opens.
        commitBtn.setOnClickListener {
            if (type == 0) {
                showAlertDialog("提示", "提交后不能再修改纸质记分卡照片", type)
            }
            if (type == 1) {
                showAlertDialog("提示", "提交后不能再修改当前记分卡", type)
            }
        }
    }

    /**
     * Set only by the image taps and read in the UI step of doPhoto. A value other than 0 or 1
     * would drop the picked image.
     */
    var position = 0

    /**
     * 弹出图片选择框
     */
    private fun initPopWindow() {
        val context: Context = getActivity()!!
        // For a camera shot, an empty MediaStore row is inserted first and its URI is passed as
        // EXTRA_OUTPUT, so the camera writes into it. photoUri keeps that URI for doPhoto, because
        // the camera result carries no data intent. If external storage is not mounted, only a
        // toast is shown.
        val takePhotoListener = View.OnClickListener { //调用相机
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                val values = ContentValues()
                photoUri = getActivity()!!.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startActivityForResult(intent, REQUESTCODE_TAKE)
            } else {
                Util.showToast(getActivity()!!, "SD卡不存在")
            }
        }
        // The gallery returns the chosen image's URI in the result intent's data, which doPhoto
        // reads.
        val pickPhotoListener = View.OnClickListener { //从相册选择
            val pickIntent = Intent(Intent.ACTION_PICK)
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(pickIntent, REQUESTCODE_PICK)
        }
        // One popup instance holds both listeners; onActivityResult and onPause dismiss it.
        popWindow = SelectPicPopupWindow(context, takePhotoListener, pickPhotoListener)
    }

    /**
     * A gallery result is passed on whatever its result code, so a cancelled pick reaches doPhoto
     * with null data and shows the error toast. A camera result is passed on only with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera's answer is read only once a picture was taken.
        if (requestCode == REQUESTCODE_PICK || resultCode == Activity.RESULT_OK) doPhoto(requestCode, data)
        /*当POPsubview(相机照片选择小框)还是打开的情况下可以直接退出*/
        popWindow.dismiss()
    }

    /**
     * Set either by the camera listener before launch or by doPhoto from the gallery result.
     */
    private lateinit var photoUri: Uri
    /**
     * An empty string marks an empty slot; otherwise the value is the path saveFile returned.
     */
    var imgPath1 = ""
    var imgPath2 = ""

    /**
     * 拍照或者选择图片之后得到结果执行下面
     *
     * @param requestCode
     * @param data
     */
    private fun doPhoto(requestCode: Int, data: Intent?) {
        // For a pick, photoUri is replaced with the returned URI. For the camera, the URI stored
        // at launch is kept.
        if (requestCode == REQUESTCODE_PICK) { // 从相册取图片，有些手机有异常情况，请注意
            if (data == null) {
                Util.showToast(getActivity()!!, "选择图片文件出错")
                return
            }
            photoUri = data.data
            if (photoUri == null) {
                Util.showToast(getActivity()!!, "选择图片文件出错")
                return
            }
        }
        // Written inside the background block below and read there, after the cursor lookup.
        var picPath = "" // the result of string
        // The block runs on a background thread, and each uiThread block gets the fragment as it
        // for view updates.
        async() {
            val pojo = arrayOf(MediaStore.Images.Media.DATA)
            // The DATA column holds a file path; with no cursor, row or path, picPath stays empty,
            // getimage decodes nothing and the image is reported as an error.
            val cursor = getActivity()!!.getContentResolver().query(photoUri, pojo, null, null, null)
            cursor?.use {
                val column_index = cursor.getColumnIndex(pojo[0])
                // A negative column index or an empty cursor leaves picPath empty.
                if (column_index >= 0 && cursor.moveToFirst())
                    picPath = cursor.getString(column_index) ?: ""
            }


            val options = BitmapFactory.Options()
            options.inSampleSize = 1
            val imgUtile = ImageUtile()
            // When no bitmap comes back, the error toast is posted and the block returns, so the
            // slot is left as it was.
            val image = imgUtile.getimage(picPath) // 获得图片
            if (image == null) {
                uiThread { if (it.getActivity() != null) Util.showToast(it.getActivity()!!, "选择图片文件出错") }
                return@async
            }
            val bitmap = imgUtile.comp(image) //压缩方法，参数是Bitmap对象
            // The processed bitmap is written under a name made from Util.getCurrentTime and .jpg.
            // That path is what gets uploaded and later deleted.
            val path = saveFile(bitmap, Util.getCurrentTime() + ".jpg")
            uiThread {
                // position is read when this UI step runs, and picks the path field, the button
                // that shows the bitmap and the delete icon that is made visible.
                when (it.position) {
                    0 -> {
                        it.imgPath1 = path
                        it.iv1.setImageBitmap(bitmap)
                        it.deleteIv1.setVisibility(View.VISIBLE)
                        it.deleteIv1.invalidate()
                    }
                    1 -> {
                        it.imgPath2 = path
                        it.iv2.setImageBitmap(bitmap)
                        it.deleteIv2.setVisibility(View.VISIBLE)
                        it.deleteIv2.invalidate()

                    }
                }
            }

        }
    }

    private fun uploadImg() {
        // A multipart POST carrying the token and eventId. It is called by the confirmation dialog
        // for type 0 and by commit after the scorecard is accepted.
        val builder: PostFormBuilder = OkHttpUtils.post()
                .url(Api.addImageUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", eventId)

        // Only filled slots are added as file parts, so with both slots empty the request carries
        // just the two params.
        if (imgPath1 != "") {
            val file1 = File(imgPath1)
            builder.addFile("image1", "image1.jpg", file1)
        }
        if (imgPath2 != "") {
            val file2 = File(imgPath2)
            builder.addFile("image2", "image2.jpg", file2)
        }
        builder.build()
                .execute(object : com.zhy.http.okhttp.callback.Callback<HeadImg>() {
                    override fun onResponse(response: HeadImg, id: Int) {
                        // Status 0 ends the host activity; status 1 shows a toast; any other
                        // status shows nothing. A fragment left before the answer came does neither.
                        if (getActivity() == null) return
                        when (response.status) {
                            0 -> {
                                Util.showToast(getActivity()!!, "提交成功")
                                getActivity()!!.finish()
                            }
                            1 -> {
                                Util.showToast(getActivity()!!, "上传图片失败")
                            }
                        }
                    }

                    @Throws(Exception::class)
                    override fun parseNetworkResponse(response: Response?, id: Int): HeadImg {
                        // A one-second pause runs before the body is read. pd is cancelled here,
                        // before onResponse, so the response handler only shows toasts and
                        // finishes the activity.
                        Thread.sleep(1000)
                        val string: String? = response?.body()?.string()
                        if (pd != null) {
                            pd!!.cancel()
                        }
                        return Gson().fromJson(string, object : TypeToken<HeadImg>() {}.type)
                    }

                    // A failed upload shows the toast only while the fragment still has an
                    // activity, and then closes the progress dialog.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        if (getActivity() != null) Util.showToast(getActivity()!!, "上传图片失败")
                        if (pd != null) {
                            pd!!.cancel()
                        }
                    }

                })
    }

    /**
     * Creates the caddy directory under Util.getSDPath() if it is missing, then writes bm as a
     * JPEG at quality 100. Returns the same full path that was written, which becomes imgPath1 or
     * imgPath2.
     */
    fun saveFile(bm: Bitmap, fileName: String): String {
        val path: String = Util.getSDPath() + "/caddy/"
        val dirFile = File(path)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        val myCaptureFile = File(path + fileName)
        val bos = BufferedOutputStream(FileOutputStream(myCaptureFile))
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        bos.flush()
        bos.close()
        return path + fileName
    }


    /**
     * Posts the scorecard for eventId with sportsType "2". On success, the flow ends here when no
     * image was chosen; otherwise it continues into uploadImg, whose callbacks then close pd.
     */
    private fun commit() {
        OkHttpUtils.post()
                .url(Api.insertTotalScoreCardInfoUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", eventId)
                .addParams("sportsType", "2")
                .build()
                .execute(object : com.zhy.http.okhttp.callback.Callback<NetBaseModel<String>>() {
                    // A network failure is only logged, and pd is closed; no toast is shown.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        if (pd != null) {
                            pd!!.cancel()
                        }
                        Log.e("Exception", e.toString())
                    }

                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                        when (response.statusCode) {
                            0 -> {
                                // With no images, pd is closed and the host activity finishes.
                                // With any image, pd stays open for the upload step.
                                if (imgPath1 == "" && imgPath2 == "") {
                                    pd?.cancel()
                                    getActivity()?.finish()
                                } else {
                                    uploadImg()
                                }
                            }
                            1 -> {
                                // Status 1 closes pd and shows the server's message while the
                                // fragment is still attached.
                                pd?.cancel()
                                if (getActivity() != null) {
                                    Util.showToast(getActivity()!!, response.message)
                                }
                            }
                        }
                    }

                    @Throws(Exception::class)
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        // Unlike uploadImg, this parser leaves pd open, so the dialog can stay up
                        // through a following image upload.
                        Thread.sleep(1000)
                        val string: String? = response?.body()?.string()
                        return Gson().fromJson(string, object : TypeToken<NetBaseModel<String>>() {}.type)
                    }
                })
    }

    /**
     * The type parameter picks the request; the submit button passes the field value. Both buttons
     * close the dialog, and only the positive button starts a request.
     */
    fun showAlertDialog(Title: String, Message: String, type: Int) {
        val alertDialogBuilder = AlertDialog.Builder(
                getActivity()!!)
        alertDialogBuilder.setTitle(Title)
                .setMessage(Message)
                .setPositiveButton(R.string.sure, DialogInterface.OnClickListener { dialog, which ->
                    when (type) {
                        0 -> {
                            // pd is assigned before the request starts, so that its callbacks can
                            // cancel it.
                            pd = Util.getPd(getActivity()!!, getResources().getString(R.string.pd_commitScorecard))
                            uploadImg()
                        }
                        1 -> {
                            pd = Util.getPd(getActivity()!!, getResources().getString(R.string.pd_commitScorecard))
                            commit()
                        }
                    }
                    dialog.cancel()
                }).setNegativeButton(R.string.cancel) { dialog, which -> dialog.cancel() }.show()
    }

    /**
     * 根据图片的url路径获得Bitmap对象
     *
     * @param url
     * @return
     */
    fun getLoacalBitmap(url: String): Bitmap? {
        // A missing file yields null after the stack trace is printed. use closes the stream
        // whether or not decodeStream succeeds.
        return try {
            val fis = FileInputStream(url)
            fis.use { BitmapFactory.decodeStream(it) }
            ///把流转化为Bitmap图片
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismisses the picker popup so that it is not left showing over a paused fragment.
        popWindow.dismiss()
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        val TAG = ScorecardCommitFragment::class.java.simpleName

        /**
         * Stores eventId and type under the keys that afterCreate reads back.
         */
        fun newInstance(eventId: String, teamOneId: String, type: Int): ScorecardCommitFragment {
            val args = Bundle()
            val scorecardCommitFragment = ScorecardCommitFragment()
            args.putString("eventId", eventId)
            args.putInt("type", type)
            scorecardCommitFragment.setArguments(args)
            return scorecardCommitFragment
        }
    }
}
