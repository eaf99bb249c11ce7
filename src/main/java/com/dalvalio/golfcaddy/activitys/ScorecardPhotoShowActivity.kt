/*
 * Shows up to two scorecard photos for one event in view-only form, using the scorecard commit
 * layout. afterCreate reads the event id from the intent and calls initView, which wires the two
 * image buttons, hides the commit controls and starts getImg. getImg posts the token and event id
 * to the image list endpoint, and its callback parses the JSON reply into a photo list. The first
 * two photos are loaded into the buttons, and their paths are stored in img1Url and img2Url. Those
 * fields gate the click handlers, so a tap opens a full-screen preview only after a photo path has
 * arrived.
 */
package com.dalvalio.golfcaddy.activitys

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.ScoreCardPhoto
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.Util
import com.squareup.picasso.Picasso
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

class ScorecardPhotoShowActivity : BaseActivity() {
    private lateinit var iv1: ImageButton
    private lateinit var iv2: ImageButton
    private var pd: ProgressDialog? = null
    /**
     * Relative path of the first photo, which is appended to Api.baseImgUrl. It stays empty until
     * getImg succeeds with at least one photo, and while it is empty a tap on iv1 does nothing.
     */
    private var img1Url: String = ""
    /**
     * Same role as img1Url for the second photo. It is set only when the returned list holds two
     * or more entries.
     */
    private var img2Url: String = ""
    /**
     * Event whose photos are requested. It is null if the launching intent has no "eventId" extra.
     */
    private var eventId: String? = null
    override fun getLayoutId(): Int
        {
            return R.layout.activity_scorecardcommit
        }

    /**
     * Activity reference used as the Context for dialogs, Picasso and toasts inside the listener
     * and callback lambdas.
     */
    private val context = this
    override fun afterCreate(savedInstanceState: Bundle?) {
        eventId = intent.getStringExtra("eventId")
        initView()
    }

    private fun initView() {
        iv1 = findViewById(R.id.fm_scorecardcommit_iv1)
        iv2 = findViewById(R.id.fm_scorecardcommit_iv2)
        // Each tap builds a new full-screen dialog and loads the full image into it. The back
        // button inside the dialog only dismisses that dialog, not the activity.
        iv1.setOnClickListener {
            if (img1Url != "") {
                val dialog = Dialog(context, R.style.Dialog_Fullscreen)
                dialog.setContentView(R.layout.activity_bigimg)
                val imgIv = dialog.findViewById<ImageView>(R.id.ac_bigimg_iv)
                val backIbn = dialog.findViewById<ImageButton>(R.id.ac_bigimg_backIbn)
                backIbn.setOnClickListener {
                    dialog.dismiss()
                }
                Picasso.with(context)
                        .load(Api.baseImgUrl +"${img1Url}")
                        .into(imgIv)
                dialog.show()
            }

        }
        iv2.setOnClickListener {
            if (img2Url != "") {
                val dialog = Dialog(context, R.style.Dialog_Fullscreen)
                dialog.setContentView(R.layout.activity_bigimg)
                val imgIv = dialog.findViewById<ImageView>(R.id.ac_bigimg_iv)
                val backIbn = dialog.findViewById<ImageButton>(R.id.ac_bigimg_backIbn)
                backIbn.setOnClickListener {
                    dialog.dismiss()
                }
                Picasso.with(context).load(Api.baseImgUrl +"${img2Url}").into(imgIv)
                dialog.show()
            }

        }

        // This screen only views photos, so the layout's prompt text, cancel and confirm buttons
        // and the tv label are hidden.
        val promptTv = findViewById<TextView>(R.id.fm_scorecardcommit_promptTv)
        promptTv.visibility = View.INVISIBLE
        val cancleBtn = findViewById<Button>(R.id.fm_scorecardcommit_cancle_btn)
        cancleBtn.visibility = View.GONE
        val commitBtn = findViewById<Button>(R.id.fm_scorecardcommit_confirm_btn)
        commitBtn.visibility = View.GONE
        val backIbn = findViewById<ImageButton>(R.id.ac_scorecardcommit_backIbn)
        backIbn.setOnClickListener {
            finish()
        }
        val tv = findViewById<TextView>(R.id.tv)
        tv.visibility = View.GONE
        // The request starts only after iv1 and iv2 are bound, because onResponse loads images
        // into them.
        getImg()
    }

    private fun getImg() {
        OkHttpUtils
                .post()
                .url(Api.imageListUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", eventId)
                .build()
                .execute(object : Callback<NetBaseModel<LinkedList<ScoreCardPhoto>>>() {
                    // Runs before onResponse. It reads the body as a string, which stays null when
                    // there is no response or body. Gson then uses the TypeToken to keep the full
                    // generic type NetBaseModel<LinkedList<ScoreCardPhoto>>.
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<LinkedList<ScoreCardPhoto>> {
                        // Holds the parse back by one second before the body is read.
                        Thread.sleep(1000)
                        var s: String? = null
                        if (response != null) {
                            if (response.body() != null) {
                                s = response.body()!!.string()
                            }

                        }
                        pd?.cancel()
                        val baseModel = Gson().fromJson<NetBaseModel<LinkedList<ScoreCardPhoto>>>(s, object : TypeToken<NetBaseModel<LinkedList<ScoreCardPhoto>>>() {
                        }.type)
                        return baseModel
                    }

                    override fun onResponse(response: NetBaseModel<LinkedList<ScoreCardPhoto>>, id: Int) {
                        // Status 0 loads the photos, status 1 shows the server's message as a
                        // toast, and any other code is ignored. For example, a list of three
                        // photos fills iv1 from index 0 and iv2 from index 1, and index 2 is
                        // skipped.
                        when (response.statusCode) {
                            0 -> {
                                val size = response.data.size

                                // Only the first two photos are shown, one per button
                                for (i in 0 until size) {
                                    if (i == 0) {
                                        Picasso.with(context).load(Api.baseImgUrl +"${response.data[i].original}").into(iv1)
                                        img1Url = response.data[i].original
                                    }
                                    if (i == 1) {
                                        Picasso.with(context).load(Api.baseImgUrl +"${response.data[i].original}").into(iv2)
                                        img2Url = response.data[i].original
                                    }
                                }
                            }
                            1 -> {
                                Util.showToast(context, response.message)
                            }
                        }
                    }

                    // On a transport or parse failure the exception is only logged. Both URL
                    // fields stay empty, so taps on the buttons open nothing.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", "$e")
                        pd?.cancel()
                    }

                })
    }


}
