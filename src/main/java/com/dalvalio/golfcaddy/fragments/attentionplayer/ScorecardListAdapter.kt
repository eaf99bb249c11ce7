/*
 * A RecyclerView adapter that shows one card per entry of a scorecard list. For each card, the
 * card's status picks the colours and status label, and then the card's title, date, rules,
 * players and score are filled in. Tapping a card calls itemClick with the card's position and a
 * code. The code depends on the status, on whether the scorecard has an image, and on
 * eventManageId. The add-photo button passes the scorecard's eventId to addPhotoListener.
 */
package com.dalvalio.golfcaddy.fragments.attentionplayer

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.ScoreCardList
import com.dalvalio.golfcaddy.fragments.login.ScorecardListFragment

import java.util.LinkedList

/**
 * Function  记分卡列表适配器
 */

class ScorecardListAdapter(val context: Context,val scoreCardList: LinkedList<ScoreCardList>,val itemClick: OnItemClickListener,
                           val addPhotoListener: ScorecardListFragment.OnAddPhotoListner,val type: String,val onFinishListener: OnFinishListener): RecyclerView.Adapter<ScorecardListAdapter.ScorecardListHolder>() {
    /**
     * The holder is nullable in this signature, so a null holder is skipped and nothing is bound.
     */
    override fun onBindViewHolder(holder: ScorecardListAdapter.ScorecardListHolder?, position: Int) {
        holder?.bindData(scoreCardList[position],position)
    }

    /**
     * The count reads the LinkedList that the caller passed in, with no copy, so any change the
     * caller makes to that list changes what this adapter reports.
     */
    override fun getItemCount(): Int = scoreCardList.size

    /**
     * The row is inflated against the parent without attaching it, because the RecyclerView
     * attaches the row itself; every holder gets the same context and listeners that this adapter
     * holds.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ScorecardListAdapter.ScorecardListHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_scorecardlist,parent,false)
        return ScorecardListHolder(view, this.context, this.itemClick, this.addPhotoListener, this.type, this.onFinishListener)
    }


    /**
     * The second argument is a code from 0 to 5 chosen in bindData; codes 3 to 5 are codes 0 to 2
     * plus 3, used when eventManageId is 2.
     */
    interface OnItemClickListener{
        operator fun invoke(position: Int, type: Int )
    }


    interface OnFinishListener{
        fun onFinish()
    }

    /**
     * Each view is looked up once, when the holder is built, and is reused on every later bind;
     * the layout must contain each id with the matching view type, or the casts throw.
     */
    class ScorecardListHolder(view: View,val context: Context,val itemClick: OnItemClickListener,
                              val addPhotoListener: ScorecardListFragment.OnAddPhotoListner,val type: String,val onFinishListener: OnFinishListener): RecyclerView.ViewHolder(view){
        private var cardView: CardView = view.findViewById(R.id.item_scorecarddetails_cv) as CardView                     //记分卡
        private var headIv: ImageView = view.findViewById(R.id.item_scorecarddetails_head) as ImageView                   //记分卡头
        private var headTv: TextView = view.findViewById(R.id.item_scorecarddetails_head_tv) as TextView                 //记分卡头文字
        private var divideIv: ImageView = view.findViewById(R.id.item_scorecarddetails_divide_iv) as ImageView           //分隔线
        private var timeTv: TextView = view.findViewById(R.id.item_scorecarddetails_time_tv) as TextView                 //比赛时间
        private var statusTv: TextView = view.findViewById(R.id.item_scorecarddetails_status_tv) as TextView             //记分卡状态
        private var rulersTv: TextView = view.findViewById(R.id.item_scorecarddetails_rulers_tv) as TextView             //比赛规则
        private var playerTv: TextView = view.findViewById(R.id.item_scorecarddetails_player_tv) as TextView             //球员名单
        private var scoreTv: TextView = view.findViewById(R.id.item_scorecarddetails_score_tv) as TextView               //比赛成绩
        private var addBtn: Button = view.findViewById(R.id.item_scorecarddetails_btn) as Button                         //添加照片按钮

        /**
         * A holder is recycled across positions, so every branch resets the colours, the button
         * visibility and the click listener. A status other than 0 to 3 leaves whatever an earlier
         * bind set. Example: status 1, hasImage 0 and eventManageId 2 show the green style and the
         * add button, and a tap calls itemClick(position, 4).
         */
        fun bindData(scoreCard: ScoreCardList,position: Int){
            with(scoreCard){
                if (status.toInt() == 1){
                    headIv.setBackgroundResource(R.color.colorToolBar)
                    divideIv.setBackgroundResource(R.mipmap.bg_green_horizontal)
                    headTv.setTextColor(Color.parseColor("#00aa4e"))
                    timeTv.setTextColor(Color.parseColor("#00aa4e"))
                    statusTv.setTextColor(Color.parseColor("#00aa4e"))
                    statusTv.text = "已完成"
                    // With no image, the button is shown and the click codes are 1 and 4, the same
                    // codes used by abandoned and voided cards; with an image, the codes are 2 and
                    // 5.
                    if(hasImage.toInt() == 0){
                        addBtn.visibility = View.VISIBLE
                        // The lambda captures position as it is at bind time; setting a new
                        // listener replaces the one from the previous bind.
                        cardView.setOnClickListener {
                            // An eventManageId other than 1 or 2 makes the tap do nothing.
                            if(eventManageId.toInt() == 1){ //比杆
                                itemClick.invoke(position,1)
                            }
                            else if(eventManageId.toInt() == 2){//比洞
                                itemClick.invoke(position,4)
                            }
                        }
                    }
                    else{
                        addBtn.visibility = View.GONE
                        cardView.setOnClickListener {
                            if(eventManageId.toInt() == 1){ //比杆
                                itemClick.invoke(position,2)
                            }
                            else if(eventManageId.toInt() == 2){//比洞
                                itemClick.invoke(position,5)
                            }
                        }
                    }


                }
                else if(status.toInt() == 0){
                    // Status 0 uses the red style, click codes 0 and 3, and hides the photo
                    // button.
                    headIv.setBackgroundResource(R.color.textRedColor)
                    divideIv.setBackgroundResource(R.mipmap.bg_red_horizontal)
                    headTv.setTextColor(Color.parseColor("#fb6b69"))
                    timeTv.setTextColor(Color.parseColor("#fb6b69"))
                    statusTv.setTextColor(Color.parseColor("#fb6b69"))
                    statusTv.text = "未完成"
                    cardView.setOnClickListener {
                        if(eventManageId.toInt() == 1){ //比杆
                            itemClick.invoke(position,0)
                        }
                        else if(eventManageId.toInt() == 2){//比洞
                            itemClick.invoke(position,3)
                        }
                    }
                    addBtn.visibility = View.GONE
                }
                else if(status.toInt() == 2){
                    // Status 2 and status 3 share the grey style and the codes 1 and 4; only the
                    // label text differs between them.
                    headIv.setBackgroundResource(R.color.grayhead)
                    divideIv.setBackgroundResource(R.mipmap.bg_gray_horizontal)
                    headTv.setTextColor(Color.parseColor("#999999"))
                    timeTv.setTextColor(Color.parseColor("#999999"))
                    statusTv.setTextColor(Color.parseColor("#999999"))
                    statusTv.text = "已放弃"
                    cardView.setOnClickListener {
                        if(eventManageId.toInt() == 1){ //比杆
                            itemClick.invoke(position,1)
                        }
                        else if(eventManageId.toInt() == 2){//比洞
                            itemClick.invoke(position,4)
                        }
                    }
                    addBtn.visibility = View.GONE
                }
                else if(status.toInt() == 3){
                    headIv.setBackgroundResource(R.color.grayhead)
                    divideIv.setBackgroundResource(R.mipmap.bg_gray_horizontal)
                    headTv.setTextColor(Color.parseColor("#999999"))
                    timeTv.setTextColor(Color.parseColor("#999999"))
                    statusTv.setTextColor(Color.parseColor("#999999"))
                    statusTv.text = "已作废"
                    cardView.setOnClickListener {
                        if(eventManageId.toInt() == 1){ //比杆
                            itemClick.invoke(position,1)
                        }
                        else if(eventManageId.toInt() == 2){//比洞
                            itemClick.invoke(position,4)
                        }
                    }
                    addBtn.visibility = View.GONE
                }
                // These fields are set the same way for every status, after the status branch.
                headTv.text = eventName
                timeTv.text = raceDate
                rulersTv.text = "赛制: $competitionSystem"
                playerTv.text = "球员名单: $playersName"
                // The score label depends on eventManageId: for 1, score is shown as points, and
                // for 2, as holes. Any other value leaves the text from an earlier bind.
                if(eventManageId.toInt() == 1){ //比杆
                    scoreTv.text = "比赛成绩: $stroke"+"杆/$score"+"分"
                }
                else if(eventManageId.toInt() == 2){//比洞
                    scoreTv.text = "最优成绩: $stroke"+"杆/$score"+"洞"
                }
                // The listener is attached for every status, but the button is visible only on a
                // completed card with no image; it reports eventId, not position.
                addBtn.setOnClickListener {
                    addPhotoListener.onAddPhoto(eventId)
                }
            }
        }
    }
}
