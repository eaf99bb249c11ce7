/*
 * Shows up to two scorecard photos for one event, view only. It reuses the commit layout, hides
 * its prompt and buttons, then posts the token and event id to fetch the photo list. The first two
 * entries returned are loaded into the two image buttons, and their paths are kept. Tapping a
 * button whose path is set opens a full-screen dialog with that image. The event id must be put in
 * the arguments by newInstance before afterCreate runs.
 */
package com.dalvalio.golfcaddy.fragments.scorecard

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
import com.dalvalio.golfcaddy.BaseFragment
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

class ScorecardPhotoShowFragment : BaseFragment() {
    private var eventId: String? = null
    private var pd: ProgressDialog? = null
    /**
     * Assigned in initView before getImg starts, so the network callback can always load into both
     * buttons.
     */
    private lateinit var  iv1:ImageButton;
    private lateinit var  iv2:ImageButton;
    /**
     * Relative image paths joined onto Api.baseImgUrl; an empty path means no photo, and the
     * matching tap does nothing.
     */
    private var img1Url = ""
    private var img2Url = ""




    override fun getLayoutId(): Int {
        return R.layout.fragment_scorecardcommit
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // The non-null assertion throws if the fragment was built without arguments rather than
        // through newInstance.
        eventId = arguments!!.getString("eventId")
        initView()
    }

    private fun initView() {
        iv1 = view?.findViewById(R.id.fm_scorecardcommit_iv1) as ImageButton
        iv2 = view?.findViewById(R.id.fm_scorecardcommit_iv2) as ImageButton
        iv1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Stays empty until the photo list arrives, and stays empty if the list had no
                // entry for this slot, so early taps are ignored.
                if(img1Url!="")
                {
                    // A new dialog is built on each tap, and its back button only dismisses that
                    // dialog.
                    val dialog= Dialog(activity!!,R.style.Dialog_Fullscreen)
                    dialog.setContentView(R.layout.activity_bigimg)
                    val imgIv=dialog.findViewById<ImageView>(R.id.ac_bigimg_iv)
                    val backIbn=dialog.findViewById<ImageButton>(R.id.ac_bigimg_backIbn)
                    backIbn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                        }
                    })
                    Picasso.with(activity!!).load(Api.baseImgUrl+img1Url).into(imgIv)
                    dialog.show()
                }


            }
        })
        // Same as the first button's handler, but it reads img2Url for the second photo.
        iv2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(img2Url!="")
                {
                    val dialog= Dialog(activity!!,R.style.Dialog_Fullscreen)
                    dialog.setContentView(R.layout.activity_bigimg)
                    val imgIv=dialog.findViewById<ImageView>(R.id.ac_bigimg_iv)
                    val backIbn=dialog.findViewById<ImageButton>(R.id.ac_bigimg_backIbn)
                    backIbn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                        }
                    })
                    Picasso.with(activity!!).load(Api.baseImgUrl+img2Url).into(imgIv)
                    dialog.show()
                }

            }
        })
        (view?.findViewById(R.id.fm_scorecardcommit_promptTv) as TextView).setVisibility(View.INVISIBLE)
        // Cancel and confirm are hidden because this screen only displays photos.
        var cancleBtn:Button=view?.findViewById(R.id.fm_scorecardcommit_cancle_btn) as Button
        cancleBtn.setVisibility(View.GONE)
        var commitBtn:Button= view?.findViewById(R.id.fm_scorecardcommit_confirm_btn) as Button
        commitBtn.setVisibility(View.GONE)
        // Called last, so the request never finishes before iv1 and iv2 are assigned.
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
                    override fun onResponse(response: NetBaseModel<LinkedList<ScoreCardPhoto>>, id: Int) {
                        // A fragment left before the answer came has no activity to load into.
                        if (activity == null) return
                        // Code 0 fills the images and code 1 shows the server message, while any
                        // other code is ignored.
                        when (response.statusCode) {
                            0 -> {
                                var i=0;
                                // The loop walks the whole list, but only indexes 0 and 1 do
                                // anything. With three entries, the first two are shown and the
                                // third is dropped. With an empty list, both buttons and paths
                                // stay unchanged.
                                while (i<response.data.size)
                                {
                                    if (i==0)
                                    {
                                        // Index 0 goes to the first button and img1Url, and index
                                        // 1 goes to the second.
                                        Picasso.with(activity!!).load(Api.baseImgUrl+response.data.get(0).original).into(iv1)
                                        img1Url=response.data.get(0).original
                                    }else if(i==1)
                                    {
                                        Picasso.with(activity!!).load(Api.baseImgUrl+response.data.get(1).original).into(iv2)
                                        img2Url=response.data.get(1).original
                                    }
                                    i++
                                }
                            }
                            1 -> {
                                if (activity != null)
                                    Util.showToast(activity!!, response.message)
                            }
                        }

                    }

                    // Runs on the library's background thread. It waits one second, then reads the
                    // body once as a string before parsing it.
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<LinkedList<ScoreCardPhoto>> {
                        Thread.sleep(1000)
                        var responseStr = response?.body()?.string()
                        if (pd != null)
                            pd!!.cancel()
                        // The anonymous TypeToken subclass keeps the full generic type, which
                        // erasure would otherwise drop, so Gson builds a typed list of
                        // ScoreCardPhoto.
                        return Gson().fromJson(responseStr, object : TypeToken<NetBaseModel<LinkedList<ScoreCardPhoto>>>() {

                        }.type)
                    }

                    // On failure, only the exception is logged; the buttons keep their layout
                    // images and the paths stay empty.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        if (pd != null)
                            pd!!.cancel()
                    }
                })
    }

    companion object {
        private val TAG = ScorecardPhotoShowFragment::class.java.simpleName

        fun getTAG(): String {
            return TAG
        }

        /**
         * Stores eventId under the same key that afterCreate reads back.
         */
        fun newInstance(eventId: String): ScorecardPhotoShowFragment {
            val args = Bundle()
            val fragment = ScorecardPhotoShowFragment()

            args.putString("eventId", eventId)
            fragment.setArguments(args)
            return fragment
        }
    }

}
