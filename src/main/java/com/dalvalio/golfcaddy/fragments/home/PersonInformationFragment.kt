/*
 * Shows the signed-in user's avatar and name on a profile tab and routes taps on its rows to other
 * screens. initView wires the click handlers and binds headImg and nameTv. onResume then calls
 * getPersonDetail on every resume, which posts the stored token and writes the parsed result back
 * into those two views. Most rows check Token.getTokenStr() first and open LoginActivity when it
 * returns an empty string, so their target screens are only reached with a token present.
 */
package com.dalvalio.golfcaddy.fragments.home

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.activitys.AttentionPlayerActivity
import com.dalvalio.golfcaddy.activitys.LoginActivity
import com.dalvalio.golfcaddy.activitys.PersonInformationActivity
import com.dalvalio.golfcaddy.activitys.ScorecardListActivity
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.data.User
import com.dalvalio.golfcaddy.util.CircleImageTransformation
import com.dalvalio.golfcaddy.util.Util
import com.squareup.picasso.Picasso
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.io.IOException

import okhttp3.Call
import okhttp3.Response

class PersonInformationFragment : BaseFragment() {
    companion object {
        /**
         * Taken from the class's simple name.
         */
        val TAG = PersonInformationFragment::class.java.simpleName.toString()
        /**
         * Attaches an empty Bundle as arguments, so the fragment is created with no parameters.
         */
        fun newInstance(): PersonInformationFragment {
            val args = Bundle()
            val fragment = PersonInformationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in initView and written later from the network callback, so initView must run
     * before any detail response arrives, or the lateinit access throws.
     */
    private lateinit var headImg: ImageView
    private lateinit var nameTv: TextView

    override fun getLayoutId(): Int {
        return R.layout.fragment_personinformation
    }

    /**
     * initView runs here, once the layout from getLayoutId has been inflated, because it looks
     * views up through the fragment's view.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        // This row, the scorecard row and the attention row share one pattern: with an empty token
        // they open LoginActivity, otherwise they open their own screen.
        val personInformationRl = view?.findViewById(R.id.fm_personinformation_person_rl) as RelativeLayout
        personInformationRl.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (Token.getTokenStr() == "") {
                            val intent = Intent(activity, LoginActivity::class.java)
                            activity.startActivity(intent)
                        } else {
                            startPersonInformationActivit()
                        }
                    }
                }
        )

        val scorecardRl = view?.findViewById(R.id.fm_personinformation_scorecard_rl) as RelativeLayout
        scorecardRl.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (Token.getTokenStr() == "") {
                            val intent = Intent(activity, LoginActivity::class.java)
                            activity.startActivity(intent)
                        } else {
                            startScorecardListActivity()
                        }
                    }
                }
        )
        val attentionRl = view?.findViewById(R.id.fm_personinformation_attention_rl) as RelativeLayout
        attentionRl.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (Token.getTokenStr() == "") {
                            val intent = Intent(activity, LoginActivity::class.java)
                            activity.startActivity(intent)
                        } else {
                            startAttentionPlayerActivit()
                        }
                    }
                }
        )
        // Needs no token; it only shows a fixed toast and opens nothing.
        val inviteRl = view?.findViewById(R.id.fm_personinformation_invite_rl) as RelativeLayout
        inviteRl.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Util.showToast(activity, "功能尚未开放,敬请期待.")
                    }
                }
        )

        // Unlike the rows, tapping the avatar with a token present does nothing; it only leads to
        // login when the token is empty.
        headImg = view?.findViewById(R.id.fm_personinformation_head_iv) as ImageView
        headImg.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (Token.getTokenStr() == "") {
                            val intent = Intent(activity, LoginActivity::class.java)
                            activity.startActivity(intent)
                        }
                    }
                }
        )
        nameTv = view?.findViewById(R.id.fm_personinformation_name_tv) as TextView
    }

    /**
     * Fetching on each resume reloads the header after returning from LoginActivity or
     * PersonInformationActivity, which this fragment starts itself.
     */
    override fun onResume() {
        super.onResume()
        getPersonDetail()
    }

    private fun startPersonInformationActivit() {
        val intent = Intent(activity, PersonInformationActivity::class.java)
        startActivity(intent)
    }

    private fun startAttentionPlayerActivit() {
        val intent = Intent(activity, AttentionPlayerActivity::class.java)
        startActivity(intent)
    }

    private fun startScorecardListActivity() {
        val intent = Intent(activity, ScorecardListActivity::class.java)
        // ScorecardListActivity receives the string extra "type" set to "1"; other callers may
        // pass other values.
        intent.putExtra("type", "1")
        startActivity(intent)
    }

    /**
     * Posts the current token, possibly empty, to Api.detailUrl. The library passes the body to
     * parseNetworkResponse and the resulting model to onResponse, or calls onError when the
     * request fails.
     */
    private fun getPersonDetail() {
        OkHttpUtils
                .post()
                .url(Api.detailUrl)
                .addParams("token", Token.getTokenStr())
                .build()
                .execute(object : Callback<NetBaseModel<User>>() {
                    override fun onResponse(response: NetBaseModel<User>, id: Int) {
                        // Only status codes 0 and 1 are handled. Any other value leaves the avatar
                        // and name as they were.
                        when (response.statusCode) {
                            0 -> {
                                // The view's context, since the fragment may have left its activity by now.
                                Picasso.with(headImg.context)
                                        .load(Api.baseImgUrl + response.data.avatar)
                                        .error(R.mipmap.bg_head_portrait)
                                        .transform(CircleImageTransformation())
                                        .into(headImg)
                                // Set right after the image load is queued, so the name can appear
                                // before the avatar finishes loading.
                                nameTv.text = response.data.name
                            }
                            // Resets both views to the placeholder image and an empty name,
                            // clearing what an earlier successful load had shown.
                            1 -> {
                                headImg.setImageResource(R.mipmap.bg_head_portrait)
                                nameTv.text = ""
                            }
                        }
                    }

                    // Runs before onResponse and hands it the parsed model, so the body is read
                    // here and consumed.
                    @Throws(IOException::class)
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<User> {
                        val responseString = response?.body()?.string()
                        val gson = Gson()
                        // The anonymous TypeToken subclass keeps the generic argument User, which
                        // a plain class literal would lose to type erasure, so Gson can build data
                        // as a User.
                        return gson.fromJson(responseString, object : TypeToken<NetBaseModel<User>>() {
                        }.type)
                    }

                    // Only logs. The header keeps whatever it showed before, and no retry is made.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                    }
                })
    }

}
