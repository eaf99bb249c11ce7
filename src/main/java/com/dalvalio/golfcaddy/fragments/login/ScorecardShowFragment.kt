/*
 * Fetches the scorecard details for one event and refreshes a list adapter when the server reports
 * success. afterCreate takes eventId from the arguments Bundle, and onResume sends the request, so
 * it repeats each time the fragment comes back to the foreground. The progress dialog is kept in a
 * field so the callbacks can dismiss it, and each request creates a new one. The adapter is
 * nullable and is notified only when it is set.
 */
package com.dalvalio.golfcaddy.fragments.login

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.ScoreCardInfo
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.fragments.eventDetails.ScorecardShowRecyclerAdapter
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

class ScorecardShowFragment : BaseFragment() {
    /**
     * Read from the arguments in afterCreate; it can be null, since newInstance accepts null.
     */
    private var eventId :String?= null

    private var adapter: ScorecardShowRecyclerAdapter? = null
    /**
     * lateinit: getHoleData sets it first, before any callback that dismisses it can run.
     */
    private lateinit var pd: ProgressDialog
    companion object {

        val TAG: String = ScorecardShowFragment::class.java.simpleName

        fun newInstance(eventId: String?): ScorecardShowFragment {
            val args = Bundle()
            val fragment = ScorecardShowFragment()
            args.putString("eventId",eventId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scorecard_new
    }

    /**
     * eventId is read here, before onResume starts the request that sends it.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        eventId = arguments.getString("eventId")
        initView()
    }


    private fun initView() {

        initRecyclerView()
    }

    /**
     * Runs the request on every resume, not only the first.
     */
    override fun onResume() {
        super.onResume()
        initHoleData()
    }

    private fun initRecyclerView() {
    }


    private fun initHoleData(){

        getHoleData()

    }
    /**
     * 获取记分卡信息
     */
    private fun getHoleData(){

        pd = Util.getPd(activity, resources.getString(R.string.pd_load))
        OkHttpUtils.post()
                .url(Api.getScoreCardInfoUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("event_id", eventId)
                .addParams("sportsType","2")
                .build()
                .execute(object : Callback<NetBaseModel<LinkedList<ScoreCardInfo>>>() {

                    // Waits one second, dismisses the dialog, then parses the body into the nested
                    // generic model through a TypeToken.
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<LinkedList<ScoreCardInfo>> {
                        Thread.sleep(1000L)
                        pd.dismiss()
                        Log.e("response", "$response")
                        val jsonData = response?.body()?.string()
                        val type = object : TypeToken<NetBaseModel<LinkedList<ScoreCardInfo>>>() {}.type
                        return Gson().fromJson<NetBaseModel<LinkedList<ScoreCardInfo>>>(jsonData,type)
                    }

                    // On failure it only logs and dismisses the dialog.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", "$e")
                        pd.dismiss()
                    }

                    override fun onResponse(response: NetBaseModel<LinkedList<ScoreCardInfo>>, id: Int) {
                        // Only statusCode 0 leads to a redraw, and only when adapter is non-null;
                        // every other code is ignored.
                        when (response.statusCode) {
                            0 -> {
                                if (null!=adapter){
                                    adapter!!.notifyDataSetChanged()
                                }


                            }
                            else -> {
                            }
                        }

                    }

                })

    }

}
