/*
 * Shows and edits the signed-in user's profile. Each resume fetches the user record into data, and
 * bindData copies its fields into the text views and the round avatar. Tapping a row opens a
 * separate edit screen, a choice dialog or a date dialog, and the choice is posted to the server;
 * a reply with statusCode 0 replaces data and rebinds. The avatar path runs from the popup window
 * to the camera or gallery, then through onActivityResult and doPhoto, which resolves, scales and
 * saves a JPEG off the main thread, and on to uploadImg and modifyAvatar. photoUri is the state
 * carried along that path, and it survives recreation through the saved-instance Bundle.
 */
package com.dalvalio.golfcaddy.fragments.personInformation

import android.app.Activity
import android.app.DatePickerDialog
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.activitys.LoginActivity
import com.dalvalio.golfcaddy.activitys.UpdateNameActivity
import com.dalvalio.golfcaddy.activitys.UpdateSelfintrodectionActivity
import com.dalvalio.golfcaddy.data.HeadImg
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.data.User
import com.dalvalio.golfcaddy.util.CircleImageTransformation
import com.dalvalio.golfcaddy.util.ImageUtile
import com.dalvalio.golfcaddy.util.Util
import com.dalvalio.golfcaddy.view.ChangeBirthDialog
import com.dalvalio.golfcaddy.view.SelectPicPopupWindow
import com.squareup.picasso.Picasso
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.async
import org.jetbrains.anko.uiThread

/**
 * The view must already exist when afterCreate runs, because initView casts each
 * view?.findViewById result to a non-null type and a null view would throw there.
 */
class PersonCenterFragment : BaseFragment() {

    /**
     * The two request codes tell onActivityResult and doPhoto whether a result came from the
     * camera or the gallery.
     */
    private val REQUESTCODE_TAKE = 1
    private val REQUESTCODE_PICK = 2
    private lateinit var popWindow: SelectPicPopupWindow
    /**
     * This holds the MediaStore entry the camera writes into, or the picked image's Uri once
     * doPhoto replaces it. Reading it before either listener sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var photoUri: Uri
    private lateinit var headImg: ImageView
    /**
     * This is the last User the server returned. Each method that reads it runs only after a
     * successful reply, so bindData must not be called before the first one.
     */
    private lateinit var data: User
    private lateinit var nameTv: TextView
    private lateinit var phoneTv: TextView
    private lateinit var sexTv: TextView
    private lateinit var yearaTv: TextView
    private lateinit var birthdayTv: TextView
    private lateinit var codeTv: TextView
    private lateinit var bindTv: TextView
    private lateinit var selfintroductionTv: TextView
    private lateinit var nameRl: RelativeLayout
    private lateinit var sexRl: RelativeLayout
    private lateinit var yealRl: RelativeLayout
    private lateinit var birthdayRl: RelativeLayout
    private lateinit var selfintroductionRl: RelativeLayout
    /**
     * Each position doubles as the gender code sent by updateSex: position 0 sends "0", which
     * bindData shows as 女, and position 1 sends "1", shown as 男.
     */
    val sexList = arrayOf("女", "男")

    override fun getLayoutId(): Int {
        return R.layout.fragment_personcenter
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // A screen recreated while the camera was in front gets back the Uri of the photo.
        savedInstanceState?.getParcelable<Uri>("photoUri")?.let { photoUri = it }
        initView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The isInitialized guard is needed because a fragment that never opened the picker has no
        // photoUri, and reading it would throw.
        if (::photoUri.isInitialized) outState.putParcelable("photoUri", photoUri)
    }

    private fun initView() {
        headImg = view?.findViewById(R.id.fm_personcenter_headImg) as ImageView
        val headRl = view?.findViewById(R.id.fm_personcenter_headImg_rl) as RelativeLayout
        val layout = view?.findViewById(R.id.fm_personcenter_layout) as LinearLayout
        // popWindow has to be created here because the header click listener and onPause both use
        // it unconditionally.
        initPopWindow()
        headRl.setOnClickListener {
            // No gravity with a y offset of 200 positions the picker window within layout.
            popWindow.showAtLocation(
                layout, Gravity.NO_GRAVITY, 0, 200
            )
        }
        initPhotoRecyclerView()
        nameTv = view?.findViewById(R.id.fm_personcenter_name_tv) as TextView
        phoneTv = view?.findViewById(R.id.fm_personcenter_phone_tv) as TextView
        sexTv = view?.findViewById(R.id.fm_personcenter_sex_tv) as TextView
        yearaTv = view?.findViewById(R.id.fm_personcenter_year_tv) as TextView
        birthdayTv = view?.findViewById(R.id.fm_personcenter_birthday_tv) as TextView
        codeTv = view?.findViewById(R.id.fm_personcenter_code_tv) as TextView
        bindTv = view?.findViewById(R.id.fm_personcenter_bind_tv) as TextView
        selfintroductionTv = view?.findViewById(R.id.fm_personcenter_selfintroduction_tv) as TextView
        nameRl = view?.findViewById(R.id.fm_personcenter_name_rl) as RelativeLayout
        // No result is awaited from the edit screen. The row shows a new value only after onResume
        // refetches the profile when this fragment returns to the foreground.
        nameRl.setOnClickListener {
            val intent = Intent(activity, UpdateNameActivity::class.java)
            intent.putExtra("name", nameTv.text.toString())
            startActivity(intent)
        }
        sexRl = view?.findViewById(R.id.fm_personcenter_sex_rl) as RelativeLayout
        sexRl.setOnClickListener {
            showAlertDialog(activity)
        }
        yealRl = view?.findViewById(R.id.fm_personcenter_year_rl) as RelativeLayout
        yealRl.setOnClickListener {
            // Only the year from the dialog's callback is used; month and day are ignored. That
            // year is posted unchanged as the ballAge parameter.
            val mChangeBirthDialogYear = ChangeBirthDialog(activity)
            mChangeBirthDialogYear.setDate(1, 1, 1)
            mChangeBirthDialogYear.show()
            mChangeBirthDialogYear.showYearOrMonthOrDay(1)
            mChangeBirthDialogYear.setBirthdayListener { year, month, day ->
                updateBallAge(year)
            }
        }
        birthdayRl = view?.findViewById(R.id.fm_personcenter_birthday_rl) as RelativeLayout
        birthdayRl.setOnClickListener {
            // The date dialog opens on today's date, not on the stored birthday.
            val calendar: Calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val monthOfYear = calendar.get(Calendar.MONTH)
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            // DatePickerDialog reports months from 0, so the listener adds 1 with no zero padding.
            // For example, 5 March 2020 arrives as month 2 and is sent as "2020-3-5".
            val datePickerDialog = DatePickerDialog(
                activity,
                DatePickerDialog.OnDateSetListener { datePicker, yearr, monthOfYearr, dayOfMonthh ->
                    updateBirthday("${yearr}-${monthOfYearr + 1}-${dayOfMonthh}")
                }, year, monthOfYear, dayOfMonth
            )
            datePickerDialog.show()
        }
        selfintroductionRl = view?.findViewById(R.id.fm_personcenter_selfintroduction_rl) as RelativeLayout
        selfintroductionRl.setOnClickListener {
            val intent = Intent(activity, UpdateSelfintrodectionActivity::class.java)
            // The self-introduction text is passed under the extra key "name", the same key the
            // name row uses.
            intent.putExtra("name", selfintroductionTv.text.toString())
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume also refreshes the rows after an edit screen or the camera
        // closes, and it shows a new progress dialog each time.
        getPersonDetail()
    }

    companion object {
        /**
         * The arguments Bundle is empty; the fragment reads nothing from it.
         */
        fun newInstance(): PersonCenterFragment {
            val args = Bundle()
            val fragment = PersonCenterFragment()
            fragment.arguments = args
            return fragment
        }

        val TAG = PersonCenterFragment::class.java.simpleName.toString()
    }

    private fun initPhotoRecyclerView() {

    }

    /**
     * 初始化选择头像的弹窗：拍照或从相册选取
     */
    private fun initPopWindow() {
        // The camera is used only when external storage is mounted. An empty MediaStore row is
        // inserted first so that its Uri can be handed to the camera as EXTRA_OUTPUT and kept in
        // photoUri, because doPhoto reads the camera image from that Uri and not from the result
        // Intent.
        val takePhotoListener = View.OnClickListener { v ->

            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                popWindow.dismiss()
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                val values = ContentValues()
                photoUri =
                        activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startActivityForResult(intent, REQUESTCODE_TAKE)
            } else {
                Util.showToast(activity, "SD卡不存在")
            }

        }
        // The gallery path makes no storage check. The chosen image's Uri comes back in the result
        // Intent and is read by doPhoto.
        val pickPhotoListener = View.OnClickListener { v ->
            popWindow.dismiss()
            val pickIntent = Intent(Intent.ACTION_PICK)
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(pickIntent, REQUESTCODE_PICK)


        }

        // The popup gets both listeners; each one dismisses the popup before starting its
        // activity.
        popWindow = SelectPicPopupWindow(activity, takePhotoListener, pickPhotoListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code other than REQUESTCODE_PICK, including REQUESTCODE_TAKE, is handled
        // as a camera result that reads from the photoUri stored before the camera was launched.
        // A cancelled camera wrote nothing, so its empty image entry is removed instead.
        if (requestCode == REQUESTCODE_TAKE && resultCode != Activity.RESULT_OK) {
            activity.contentResolver.delete(photoUri, null, null)
            return
        }
        // Gallery results reach doPhoto whatever their resultCode, so doPhoto's null checks on the
        // Intent and its Uri are what stop a pick that returned no image.
        doPhoto(requestCode, data)
    }


    /**
     * For a gallery result photoUri is replaced by the returned Uri; for a camera result it keeps
     * the Uri inserted before launch. Querying, decoding, compressing and saving then run on a
     * background thread, and only the upload goes back to the main thread.
     */
    private fun doPhoto(requestCode: Int, data: Intent?) {
        var picPath = ""

        if (requestCode == REQUESTCODE_PICK) {
            if (data == null) {
                Util.showToast(activity, "选择图片文件出错")
                return
            }
            photoUri = data.data

            if (photoUri == null) {
                Util.showToast(activity, "选择图片文件出错")
                return
            }

        }
        // The lambda writes to picPath, which is declared outside it. Toasts and the upload's
        // progress dialog need the main thread, so they are posted back with uiThread.
        async() {
            // The query asks only for the DATA column, which gives the file-system path that
            // ImageUtile.getimage decodes from.
            val pojo = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = activity.contentResolver.query(photoUri, pojo, null, null, null)
            // With no cursor, row or path, picPath stays empty, nothing is decoded and the image is
            // reported as an error.
            cursor?.use {
                val columnIndex = cursor.getColumnIndex(pojo[0])
                if (columnIndex >= 0 && cursor.moveToFirst())
                    picPath = cursor.getString(columnIndex) ?: ""
            }
            val options = BitmapFactory.Options()
            options.inSampleSize = 1
            val imgUtile = ImageUtile()
            val bm = imgUtile.getimage(picPath)
            // A null bitmap from getimage is the only decode failure checked. Nothing is saved or
            // uploaded in that case.
            if (bm == null) {
                uiThread { it.activity?.let { a -> Util.showToast(a, "选择图片文件出错") } }
                return@async
            }
            val bmCompress = imgUtile.comp(bm)
            // The compressed bitmap is written to disk on this background thread, and the returned
            // path is what uploadImg reads back as a File.
            var path = saveFile(bmCompress, Util.getCurrentTime() + ".jpg");   //压缩图片保存本地
            CircleImageTransformation().transform(bmCompress)  //圆形图片

            // uploadImg builds a ProgressDialog, so it is posted to the main thread.
            uiThread {
                uploadImg(path)
            }
        }

    }


    /**
     * The saved JPEG is posted as a multipart field "file" named "file.jpg". Status 0 passes the
     * server-side path to modifyAvatar and status 1 shows a toast; any other status changes
     * nothing. The progress dialog is cancelled either in parseNetworkResponse or in onError.
     */
    fun uploadImg(path: String) {
        val pd: ProgressDialog = Util.getPd(activity, "正在上传头像...请稍后")
        val file = File(path)
        Log.e("file", file.length().toString())
        OkHttpUtils.post()
            .url(Api.uploadImgUrl)
            .addFile("file", "file.jpg", file)
            .build()
            .execute(object : Callback<HeadImg>() {

                override fun onResponse(response: HeadImg, id: Int) {
                    when (response.status) {
                        0 -> {
                            modifyAvatar(response.path)
                        }
                        1 -> activity?.let { Util.showToast(it, "上传图片失败") }
                    }
                }

                // OkHttpUtils calls this before onResponse. Cancelling pd here closes the dialog
                // as soon as the body is read, before the result is dispatched.
                override fun parseNetworkResponse(response: Response?, id: Int): HeadImg {

                    Thread.sleep(1000)
                    var st: String? = response?.body()?.string()
                    pd.cancel()
                    val gson = Gson()
                    val type = object : TypeToken<HeadImg>() {}.type
                    return (gson.fromJson(st, type))
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Log.e("Exception", e.toString())
                    pd.cancel()
                }
            })
    }

    /**
     * Creates the caddy directory under Util.getSDPath() if it is missing, then writes the bitmap
     * there as a JPEG at quality 100. The returned string is that directory plus fileName, so
     * saving name "a.jpg" returns getSDPath() + "/caddy/a.jpg".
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
     * The avatar value is the server path returned by the upload. A successful reply carries the
     * whole updated User, and bindData loads the image from Api.baseImgUrl + avatar.
     */
    private fun modifyAvatar(avatar: String) {
        OkHttpUtils.post()
            .url(Api.modifyAvatarUrl)
            .addParams("token", Token.getTokenStr())
            .addParams("avatar", avatar)
            .build()
            .execute(object : Callback<NetBaseModel<User>>() {

                override fun onResponse(response: NetBaseModel<User>, id: Int) {
                    when (response.statusCode) {
                        0 -> {
                            data = response.data
                            bindData()
                        }
                        1 -> activity?.let { Util.showToast(it, response.message) }
                    }
                }

                override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<User> {
                    var st: String? = response?.body()?.string()
                    val gson = Gson()
                    val type = object : TypeToken<NetBaseModel<User>>() {}.type
                    return (gson.fromJson(st, type))
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Log.e("Exception", e.toString())
                }

            })
    }

    /**
     * The progress dialog is cancelled in parseNetworkResponse or onError. A statusCode other than
     * 0 or 1 leaves data and the screen unchanged.
     */
    private fun getPersonDetail() {
        val pd: ProgressDialog = Util.getPd(activity, "正在加载...请稍后")
        OkHttpUtils.post()
            .url(Api.detailUrl)
            .addParams("token", Token.getTokenStr())
            .build()
            .execute(object : Callback<NetBaseModel<User>>() {

                override fun onResponse(response: NetBaseModel<User>, id: Int) {
                    when (response.statusCode) {
                        0 -> {
                            data = response.data


                            bindData()
                        }
                        1 -> activity?.let { Util.showToast(it, response.message) }
                    }
                }

                override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<User> {
                    Thread.sleep(1000)
                    var st: String? = response?.body()?.string()
                    pd.cancel()
                    val gson = Gson()
                    val type = object : TypeToken<NetBaseModel<User>>() {}.type
                    return (gson.fromJson(st, type))
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Log.e("Exception", e.toString())
                    pd.cancel()
                }

            })
    }

    /**
     * Every field is copied from data, so this must run only after data has been set by a
     * successful reply.
     */
    private fun bindData() {
        nameTv.text = data.name
        phoneTv.text = data.mobile
        // A null gender clears the row. A gender that converts to 0 shows 女 and 1 shows 男; any
        // other value leaves whatever text was there before.
        if (data.gender == null) {
            sexTv.text = ""
        } else {
            if (data.gender!!.toInt() == 0) {
                sexTv.text = "女"
            }
            if (data.gender!!.toInt() == 1) {
                sexTv.text = "男"
            }
        }

        if (data.ballAge == null) {
            yearaTv.text = ""
        } else {
            // ballAge is shown with a 年 suffix, so a ballAge of 5 displays as "5年".
            yearaTv.text = "${data.ballAge}年"
        }
        birthdayTv.text = data.birthday
        selfintroductionTv.text = data.desc
        // The avatar is drawn round by CircleImageTransformation, and the bg_head_portrait mipmap
        // appears if the URL fails to load.
        Picasso.with(activity)
            .load(Api.baseImgUrl + data.avatar)
            .transform(CircleImageTransformation())
            .error(R.mipmap.bg_head_portrait)
            .into(headImg)
        codeTv.text = data.caddyNo
        bindTv.text = data.courseName
    }

    /**
     * Posts the birthday exactly as the date listener formatted it, for example "2020-3-5". No
     * progress dialog is shown; on success the returned User is rebound.
     */
    fun updateBirthday(timeStr: String) {
        OkHttpUtils.post()
            .url(Api.modifyBirthdayUrl)
            .addParams("token", Token.getTokenStr())
            .addParams("birthday", timeStr)
            .build()
            .execute(object : Callback<NetBaseModel<User>>() {

                override fun onResponse(response: NetBaseModel<User>, id: Int) {
                    when (response.statusCode) {
                        0 -> {
                            data = response.data


                            bindData()
                        }
                        1 -> activity?.let { Util.showToast(it, response.message) }
                    }
                }

                override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<User> {
                    var st: String? = response?.body()?.string()
                    val gson = Gson()
                    val type = object : TypeToken<NetBaseModel<User>>() {}.type
                    return (gson.fromJson(st, type))
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Log.e("Exception", e.toString())
                }

            })
    }

    /**
     * Despite the parameter name, the value is the year chosen in ChangeBirthDialog, and it is
     * sent as ballAge. Success rebinds from the returned User.
     */
    fun updateBallAge(timeStr: String) {
        OkHttpUtils.post()
            .url(Api.modifyBallAgeUrl)
            .addParams("token", Token.getTokenStr())
            .addParams("ballAge", timeStr)
            .build()
            .execute(object : Callback<NetBaseModel<User>>() {

                override fun onResponse(response: NetBaseModel<User>, id: Int) {
                    when (response.statusCode) {
                        0 -> {
                            data = response.data
                            bindData()
                        }
                        1 -> activity?.let { Util.showToast(it, response.message) }
                    }
                }

                override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<User> {
                    var st: String? = response?.body()?.string()
                    val gson = Gson()
                    val type = object : TypeToken<NetBaseModel<User>>() {}.type
                    return (gson.fromJson(st, type))
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Log.e("Exception", e.toString())
                }

            })
    }


    /**
     * Tapping a list item sends that item's position as the gender code through updateSex. The
     * Cancel button only closes the dialog.
     */
    fun showAlertDialog(context: Context) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(context.getString((R.string.prompt)))
            .setItems(sexList) { dialogInterface: DialogInterface, i: Int ->
                updateSex(i.toString())
            }
            .setPositiveButton(R.string.sure) { dialog, which ->
                val intent = Intent(context, LoginActivity::class.java)
                context.startActivity(intent)
                dialog.cancel()
            }
            .setNegativeButton(R.string.cancel) { dialog, which ->
                dialog.cancel()
            }.show()
    }

    /**
     * The gender string is "0" or "1" from the dialog position. A successful reply replaces data,
     * and bindData maps the code back to 女 or 男.
     */
    private fun updateSex(gender: String) {
        OkHttpUtils.post()
            .url(Api.modifyGenderUrl)
            .addParams("token", Token.getTokenStr())
            .addParams("gender", gender)
            .build()
            .execute(object : Callback<NetBaseModel<User>>() {

                override fun onResponse(response: NetBaseModel<User>, id: Int) {
                    when (response.statusCode) {
                        0 -> {
                            data = response.data
                            bindData()
                        }
                        1 -> activity?.let { Util.showToast(it, response.message) }
                    }
                }

                override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<User> {
                    var st: String? = response?.body()?.string()
                    val gson = Gson()
                    val type = object : TypeToken<NetBaseModel<User>>() {}.type
                    return (gson.fromJson(st, type))
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Log.e("Exception", e.toString())
                }

            })
    }


    override fun onPause() {
        super.onPause()
        // initView creates popWindow, so this assumes initView has already run. Dismissing here
        // keeps the picker from staying open after the fragment is paused.
        popWindow.dismiss()
    }
}
