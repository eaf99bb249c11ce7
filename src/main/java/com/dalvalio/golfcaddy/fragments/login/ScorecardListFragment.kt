/*
 * Shows the user's scorecards in a vertical list and opens a scorecard screen when a row is
 * tapped. On creation it reads the "type" argument, builds the adapter around the shared
 * scoreCardList, and then posts one request for the list. The callback refills that same list and
 * tells the adapter to redraw. The adapter holds the same LinkedList instance, so the list is
 * changed in place and never reassigned. The host must call setOnAddPhotoListner before the
 * fragment is created, because initRecyclerView hands that listener to the adapter.
 */
package com.dalvalio.golfcaddy.fragments.login

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.activitys.ScoreCardActivity
import com.dalvalio.golfcaddy.activitys.ScorecardShowActicity
import com.dalvalio.golfcaddy.data.NetBaseInquireModel
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.ScoreCardList
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.fragments.attentionplayer.ScorecardListAdapter
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

class ScorecardListFragment : BaseFragment() {

    /**
     * Backing list shared with the adapter by reference; each successful load clears and refills
     * it.
     */
    private val scoreCardList = LinkedList<ScoreCardList>()

    private lateinit var adapter: ScorecardListAdapter

    /**
     * String passed in through newInstance and handed unchanged to the adapter; it is separate
     * from the Int code that an item click reports.
     */
    private var type = ""

    /**
     * lateinit: initRecyclerView reads it, so if the host has not called setOnAddPhotoListner by
     * then, Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var addPhotoListener: OnAddPhotoListner

    companion object {

        val TAG: String = ScorecardListFragment::class.java.simpleName

        /**
         * Stores type in the arguments Bundle under "type", the key afterCreate reads back, so the
         * value is kept when the fragment is recreated.
         */
        fun newInstance(type: String): ScorecardListFragment {
            val args = Bundle()
            val fragment = ScorecardListFragment()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    fun setOnAddPhotoListner(addPhotoListener: OnAddPhotoListner) {
        this.addPhotoListener = addPhotoListener
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scorecardlist
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // type must be read before initView, since the adapter is built with it.
        this.type = arguments.getString("type")
        initView()
        // The adapter already exists when the request starts, so onResponse can call
        // notifyDataSetChanged on it.
        getScoreCardListData()
    }


    private fun initView() {

        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()

    }

    private fun initRecyclerView() {

        val recyclerView = view?.findViewById(R.id.fm_scorecardlist_recyclerview) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)

        // Item clicks go to toScorecardShowActivity, and the finish callback closes the hosting
        // activity.
        adapter = ScorecardListAdapter(activity, scoreCardList, object : ScorecardListAdapter.OnItemClickListener {
            override fun invoke(position: Int, type: Int) {
                toScorecardShowActivity(position, type)
            }
        }, addPhotoListener, type, object : ScorecardListAdapter.OnFinishListener {
            override fun onFinish() {
                activity.finish()
            }
        })


        recyclerView.adapter = adapter
    }

    /**
     * Maps the adapter's click code to a target screen, using position as an index into
     * scoreCardList for the eventId. Codes 0 and 3 open ScoreCardActivity with SCORECARD_AGWC or
     * SCORECARD_CUSTOM. Codes 1, 2, 4 and 5 open ScorecardShowActicity with "type" 0 or 1 plus the
     * matching eventType; for example, code 4 sends type 0 with SCORECARD_CUSTOM. Any other code
     * does nothing.
     */
    private fun toScorecardShowActivity(position: Int, type: Int) {
        when (type) {
            0 -> {
                val intent = Intent(activity, ScoreCardActivity::class.java)
                intent.putExtra("eventId", scoreCardList[position].eventId)
                intent.putExtra("type", ScoreCardActivity.SCORECARD_AGWC)
                startActivity(intent)
            }
            1 -> {
                val intent = Intent(activity, ScorecardShowActicity::class.java)
                intent.putExtra("eventId", scoreCardList[position].eventId)   // 记分卡ID
                intent.putExtra("type", 0)
                intent.putExtra("eventType", ScoreCardActivity.SCORECARD_AGWC)  // 用于区别是哪个赛项
                startActivity(intent)
            }
            2 -> {
                val intent = Intent(activity, ScorecardShowActicity::class.java)
                intent.putExtra("eventId", scoreCardList[position].eventId)
                intent.putExtra("type", 1)
                intent.putExtra("eventType", ScoreCardActivity.SCORECARD_AGWC)
                startActivity(intent)
            }

            3 -> {
                val intent = Intent(activity, ScoreCardActivity::class.java)
                intent.putExtra("eventId", scoreCardList[position].eventId)
                intent.putExtra("type", ScoreCardActivity.SCORECARD_CUSTOM)
                startActivity(intent)
            }
            4 -> {
                val intent = Intent(activity, ScorecardShowActicity::class.java)
                intent.putExtra("eventId", scoreCardList[position].eventId)   // 记分卡ID
                intent.putExtra("type", 0)
                intent.putExtra("eventType", ScoreCardActivity.SCORECARD_CUSTOM)  // 用于区别是哪个赛项 自定义
                startActivity(intent)
            }
            5 -> {
                val intent = Intent(activity, ScorecardShowActicity::class.java)
                intent.putExtra("eventId", scoreCardList[position].eventId)
                intent.putExtra("type", 1)
                intent.putExtra("eventType", ScoreCardActivity.SCORECARD_CUSTOM)
                startActivity(intent)
            }
        }

    }


    /**
     * Requests page 1 with a page size of 999, so the whole list comes back in one call. The
     * progress dialog stays up until parsing finishes or the request fails.
     */
    private fun getScoreCardListData() {

        val pd = Util.getPd(activity, activity.resources.getString(R.string.pd_load))

        OkHttpUtils.post()
                .url(Api.myScoreCardsUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("pageNo", "1")
                .addParams("pageSize", "999")
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseModel<NetBaseInquireModel<LinkedList<ScoreCardList>>>>() {
                    // Once the body arrives, this waits one second, dismisses the dialog, then
                    // parses the body with Gson. The TypeToken keeps the nested generic types for
                    // parsing.
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<NetBaseInquireModel<LinkedList<ScoreCardList>>> {
                        Thread.sleep(1000L)
                        pd.dismiss()
                        Log.e("response", "$response")
                        val jsonData = response?.body()?.string()
                        val type = object : TypeToken<NetBaseModel<NetBaseInquireModel<LinkedList<ScoreCardList>>>>() {}.type
                        return Gson().fromJson<NetBaseModel<NetBaseInquireModel<LinkedList<ScoreCardList>>>>(jsonData, type)
                    }

                    // On failure it only logs and dismisses the dialog; the list keeps whatever it
                    // held before.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", "$e")
                        pd.dismiss()
                    }

                    override fun onResponse(response: NetBaseModel<NetBaseInquireModel<LinkedList<ScoreCardList>>>, id: Int) {
                        // statusCode 0 replaces the list contents with data.result, 1 shows the
                        // server message as a toast, and any other code is ignored.
                        when (response.statusCode) {
                            0 -> {
                                scoreCardList.clear()
                                scoreCardList.addAll(response.data.result)

                                adapter.notifyDataSetChanged()

                            }
                            1 -> {
                                Util.showToast(activity, response.message)
                            }
                            else -> {
                            }
                        }

                    }

                })
    }

    /**
     * The host supplies this through setOnAddPhotoListner, and the fragment passes it to the
     * adapter as is; its single method takes an eventId.
     */
    interface OnAddPhotoListner {
        fun onAddPhoto(eventId: String)
    }

}
