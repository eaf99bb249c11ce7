/*
 * Lets the user attach up to two scorecard photos, taken with the camera or picked from the
 * gallery, then either upload only those photos or submit the scorecard and upload any photos
 * afterwards. Tapping an empty slot records its index in position and opens the picker popup;
 * onActivityResult passes the result to doPhoto, which resolves the image's file path, decodes and
 * compresses it, saves a JPEG copy and stores that copy's path in imgPath1 or imgPath2. Both path
 * fields use the empty string to mean no photo, and the preview, delete, confirm and upload code
 * all test for it. The confirm button opens showAlertDialog, which creates the progress dialog pd
 * and starts uploadImg (type 0) or commit (type 1); the network callbacks cancel pd.
 */
package com.dalvalio.golfcaddy.activitys

import android.app.Dialog
import android.app.ProgressDialog
import android.content.ContentValues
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
import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.HeadImg
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.ImageUtile
import com.dalvalio.golfcaddy.util.Util
import com.dalvalio.golfcaddy.view.SelectPicPopupWindow
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.async
import org.jetbrains.anko.uiThread

class ScorecardCommitActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_scorecardcommit
    }

    private var eventId: String? = null
    /**
     * Read from the launching Intent; a missing extra gives 0, so the screen then only uploads
     * photos.
     */
    private var type = 0 //type 0 上传图片 1 提交记分卡

    override fun afterCreate(savedInstanceState: Bundle?) {
        eventId = intent.getStringExtra("eventId")
        type = intent.getIntExtra("type", 0)
        // A screen recreated while the camera was in front gets back the Uri and slot of the photo.
        savedInstanceState?.getParcelable<Uri>("photoUri")?.let { photoUri = it }
        // Without saved state this is 0, so the first slot is the default target.
        position = savedInstanceState?.getInt("position") ?: 0
        initView()
    }

    lateinit var iv1: ImageButton
    lateinit var iv2: ImageButton
    lateinit var deleteIv1: ImageView
    lateinit var deleteIv2: ImageView

    private fun initView() {
        initPopWindow()
        iv1 = findViewById(R.id.fm_scorecardcommit_iv1)
        iv2 = findViewById(R.id.fm_scorecardcommit_iv2)
        deleteIv1 = findViewById(R.id.fm_scorecardcommit_delete1)
        deleteIv2 = findViewById(R.id.fm_scorecardcommit_delete2)
        val layout: RelativeLayout = findViewById(R.id.fm_scorecardcommit_layout)
        iv1.setOnClickListener {
            // An empty path means the slot has no photo, so the tap picks one; position tells
            // doPhoto which slot receives the result.
            if (imgPath1 == "") {
                position = 0
                popWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 200)

            } else {
                // A slot that has a photo opens a full-screen preview decoded from the saved copy;
                // if that file is missing, getLoacalBitmap returns null and the preview is blank.
                val dialog = Dialog(context, R.style.Dialog_Fullscreen)
                dialog.setContentView(R.layout.activity_bigimg)
                val imgIv: ImageView = dialog.findViewById(R.id.ac_bigimg_iv)
                val backIbn: ImageButton = dialog.findViewById(R.id.ac_bigimg_backIbn)
                backIbn.setOnClickListener { dialog.dismiss() }
                imgIv.setImageBitmap(getLoacalBitmap(imgPath1))
                dialog.show()
            }
        }
        iv2.setOnClickListener {
            if (imgPath2 == "") {
                position = 1
                popWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 200)
            } else {
                val dialog = Dialog(context, R.style.Dialog_Fullscreen)
                dialog.setContentView(R.layout.activity_bigimg)
                val imgIv: ImageView = dialog.findViewById(R.id.ac_bigimg_iv)
                val backIbn: ImageButton = dialog.findViewById(R.id.ac_bigimg_backIbn)
                backIbn.setOnClickListener { dialog.dismiss() }
                imgIv.setImageBitmap(getLoacalBitmap(imgPath2))
                dialog.show()
            }
        }
        deleteIv1.setOnClickListener {
            // Deletes the copy written by saveFile, not the gallery or camera original, and clears
            // the path so the next tap picks again and uploadImg skips this slot.
            val file = File(imgPath1)
            file.delete()
            imgPath1 = ""
            deleteIv1.visibility = View.INVISIBLE
            iv1.setImageResource(R.mipmap.bg_add)
        }
        deleteIv2.setOnClickListener {
            val file = File(imgPath2)
            file.delete()
            imgPath2 = ""
            deleteIv2.visibility = View.INVISIBLE
            iv2.setImageResource(R.mipmap.bg_add)
        }
        val cancleBtn: Button = findViewById(R.id.fm_scorecardcommit_cancle_btn)
        cancleBtn.setOnClickListener {
            finish()
        }
        val commitBtn: Button = findViewById(R.id.fm_scorecardcommit_confirm_btn)
        commitBtn.setOnClickListener {
            // Photo-only mode needs at least one photo; scorecard mode asks for confirmation even
            // with no photos, because commit uploads only the slots that are filled.
            if (type == 0) {
                if (imgPath1 == "" && imgPath2 == "") {
                    Util.showToast(this,"请上传照片")
                } else {
                    showAlertDialog("提示", "提交后不能再修改纸质记分卡照片", type)
                }
            }
            if (type == 1) {
                showAlertDialog("提示", "提交后不能再修改当前记分卡", type)
            }
        }

        val backIbn: ImageButton = findViewById(R.id.ac_scorecardcommit_backIbn)
        backIbn.setOnClickListener { finish() }

    }

    /**
     * Request codes tell onActivityResult whether the result came from the camera or the gallery.
     */
    private val REQUESTCODE_TAKE = 1
    private val REQUESTCODE_PICK = 2
    /**
     * Created in showAlertDialog just before a request starts; the safe calls cover paths where no
     * dialog was made.
     */
    private var pd: ProgressDialog? = null
    /**
     * 创建PopupWindow
     */
    private lateinit var popWindow: SelectPicPopupWindow

    private fun initPopWindow() {      //实例化SelectPicPopupWindow
        popWindow = SelectPicPopupWindow(context, View.OnClickListener {
            //拍照
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE) //照相
                val values = ContentValues()
                photoUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startActivityForResult(intent, REQUESTCODE_TAKE)
            } else {
                Util.showToast(context,"SD卡不存在")
            }
        }, View.OnClickListener {
            //从相册中选取
            val pickIntent = Intent(Intent.ACTION_PICK)
            // The gallery returns the chosen image's content Uri in the result Intent's data.
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(pickIntent, REQUESTCODE_PICK)
        })
    }

    override fun onPause() {
        super.onPause()
        // The popup is closed whenever the screen leaves the foreground, for example when the
        // camera or gallery opens over it.
        popWindow.dismiss()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The isInitialized check is needed because photoUri is lateinit, and reading it before
        // any camera or gallery use would throw.
        if (::photoUri.isInitialized) outState.putParcelable("photoUri", photoUri)
        outState.putInt("position", position)
    }

    /**
     * Set by the camera launch, the gallery result or restored state; position is 0 for the first
     * slot and 1 for the second.
     */
    lateinit var photoUri: Uri
    var position = 0

    /**
     * 接收选择的图片，并进行操作
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // doPhoto runs for both request codes; for the camera only once a picture was taken, as it
        // depends on photoUri having been set before launch and filled by the camera.
        if (requestCode == REQUESTCODE_PICK || resultCode == RESULT_OK) doPhoto(requestCode, data)
        popWindow.dismiss()
    }

    private val context = this@ScorecardCommitActivity

    /**
     * Hold the paths of the compressed copies written by saveFile, or the empty string when a slot
     * has no photo.
     */
    var imgPath1: String = ""
    var imgPath2: String = ""

    private fun doPhoto(requestCode: Int, data: Intent?) {
        // A gallery result must carry the chosen Uri. If the Intent or its data is missing, an
        // error toast is shown and the current photos stay unchanged.
        if (requestCode == REQUESTCODE_PICK) {
            if (data == null) {
                Util.showToast(context,"选择图片文件出错")
                return
            } else {
                photoUri = data.data
            }
            if (photoUri == null) {
                Util.showToast(context,"选择图片文件出错")
                return
            }
        }
        // The query, decoding, compression and file write run in the background; only the view
        // updates go back through uiThread.
        async {
            var picPath = ""
            val pojo = arrayOf(MediaStore.Images.Media.DATA)
            // This resolves the content URI to a file path through the DATA column. If the query
            // returns no cursor, row or path, picPath stays empty and no image can be decoded, which
            // is shown as an error.
            val cursor = context.contentResolver.query(photoUri, pojo, null, null, null)
            cursor?.use {
                val columnIndex = cursor.getColumnIndex(pojo[0])
                if (columnIndex >= 0 && cursor.moveToFirst())
                    picPath = cursor.getString(columnIndex) ?: ""
            }
            val opts = BitmapFactory.Options()
            opts.inSampleSize = 1
            val imgUtile = ImageUtile()
            // getimage gives null when no bitmap can be produced from picPath, and the slot then
            // stays as it was.
            var bm = imgUtile.getimage(picPath)
            if (bm == null) {
                uiThread { Util.showToast(context, "选择图片文件出错") }
                return@async
            }
            // The compressed bitmap is both the one saved to disk and the one shown in the slot,
            // so the preview matches what gets uploaded.
            bm = imgUtile.comp(bm)
            // The file is named from the current time plus ".jpg" and written under the SD path's
            // caddy folder; the returned full path becomes the slot's path.
            var path = saveFile(bm, Util.getCurrentTime() + ".jpg")
            uiThread {
                // position is read when the background work finishes; a value other than 0 or 1
                // updates neither slot, although the file has already been saved.
                when (position) {
                    0 -> {
                        imgPath1 = path
                        iv1.setImageBitmap(bm)
                        deleteIv1.visibility = View.VISIBLE
                        deleteIv1.invalidate()
                    }
                    1 -> {
                        imgPath2 = path
                        iv2.setImageBitmap(bm)
                        deleteIv2.visibility = View.VISIBLE
                        deleteIv2.invalidate()
                    }
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private fun uploadImg() {
        // Builds one multipart POST with the token and eventId and adds a file part only for each
        // slot whose path is not empty, so a single photo sends just image1 or just image2.
        val builder = OkHttpUtils.post().url(Api.addImageUrl)
                .addParams("token", Token.getTokenStr()).addParams("eventId", eventId)
        if (imgPath1 != "") {
            val file1 = File(imgPath1)
            builder.addFile("image1", "image1.jpg", file1)
        }
        if (imgPath2 != "") {
            val file2 = File(imgPath2)
            builder.addFile("image2", "image2.jpg", file2)
        }
        builder.build()
                .execute(object : Callback<HeadImg>() {
                    override fun onResponse(response: HeadImg, id: Int) {
                        // Status 0 shows success and returns to HomeActivity for both modes;
                        // status 1 shows a failure toast and the screen stays open for another
                        // try.
                        when (response.status) {
                            0 -> {
                                Util.showToast(context,"提交成功")
                                if (type == 0) {
                                    val intent = Intent(context, HomeActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                                if (type == 1) {
                                    val intent = Intent(context, HomeActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                            }
                            1 -> {
                                Util.showToast(context,"上传图片失败")
                            }
                        }
                    }

                    override fun parseNetworkResponse(response: Response?, id: Int): HeadImg {
                        // The body is read after a one-second pause, and the progress dialog is
                        // cancelled here, before onResponse runs.
                        Thread.sleep(1000)
                        val s = response?.body()?.string()
                        pd?.cancel()
                        return Gson().fromJson(s, object : TypeToken<HeadImg>() {}.type)
                    }

                    // A transport or parse failure shows the same failure toast as status 1 and
                    // closes the progress dialog.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        Util.showToast(context,"上传图片失败")
                        pd?.cancel()
                    }

                })
    }

    /**
     * Creates the caddy folder if needed, writes the bitmap as JPEG at quality 100 and returns the
     * full path of the new file.
     */
    fun saveFile(bm: Bitmap, fileName: String): String {
        val path = Util.getSDPath() + "/caddy/"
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
     * Submits the scorecard with sportsType "2". On success, a screen with no photos goes straight
     * home; otherwise uploadImg follows, and the progress dialog stays open until the upload
     * response cancels it.
     */
    private fun commit() {
        //提交记分卡
        OkHttpUtils.post().url(Api.insertTotalScoreCardInfoUrl).addParams("token", Token.getTokenStr())
                .addParams("eventId", eventId)
                .addParams("sportsType", "2").build().execute(object : Callback<NetBaseModel<String>>() {
            // A failed submit only closes the dialog and logs the error; the user gets no toast
            // and can confirm again.
            override fun onError(call: Call?, e: Exception?, id: Int) {
                pd?.cancel()
                Log.e("Exception", e.toString())
            }

            override fun onResponse(response: NetBaseModel<String>, id: Int) {
                when (response.statusCode) {
                    0 -> {
                        if (imgPath1 == "" && imgPath2 == "") {
                            pd?.cancel()
                            val intent = Intent(context, HomeActivity::class.java)
                            startActivity(intent)
                            finish()
                        } else {
                            uploadImg()
                        }
                    }
                    // Status 1 closes the dialog and shows the server's own message.
                    1 -> {
                        pd?.cancel()
                        if (context != null) Util.showToast(context,response.message)
                    }
                }
            }

            override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                Thread.sleep(1000)
                val s = response?.body()?.string()
                return Gson().fromJson(s, object : TypeToken<NetBaseModel<String>>() {}.type)
            }
        })
    }

    /**
     * The type parameter hides the field of the same name, so the action depends on the value
     * passed by the confirm button. The progress dialog is created before the request that will
     * cancel it.
     */
    fun showAlertDialog(Title: String, Message: String, type: Int) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(Title).setMessage(Message)
                .setPositiveButton(R.string.sure, { dialog, which ->
                    when (type) {
                        0 -> {
                            pd = Util.getPd(context, "正在提交纸质记分卡照片...")
                            uploadImg()
                        }
                        1 -> {
                            pd = Util.getPd(context, resources.getString(R.string.pd_commitScorecard))
                            commit()
                        }
                    }
                    dialog.cancel()
                })
                .setNegativeButton(R.string.cancel, { dialog, which ->
                    dialog.cancel()
                }).show()
    }

    /**
     * Opens the saved file, decodes it and closes the stream through use; a missing file is caught
     * and gives null, and a file that cannot be decoded also gives null.
     */
    fun getLoacalBitmap(url: String): Bitmap? {
        try {
            val fis = FileInputStream(url)
            return fis.use { BitmapFactory.decodeStream(it) }

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }

    }
}
