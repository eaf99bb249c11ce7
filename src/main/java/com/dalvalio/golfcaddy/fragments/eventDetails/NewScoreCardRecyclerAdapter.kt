/*
 * Shows a per-hole score card in a RecyclerView, one row per HoleScoreInfo, with hole, par, two
 * player stroke cells, the best stroke and a derived score. ScorecardHolder stripes rows by
 * position, blanks missing values, computes the score from the best stroke and par, and reports
 * taps on either player cell through OnItemClickListener with the row position and which player
 * was tapped.
 */
package com.dalvalio.golfcaddy.fragments.eventDetails

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.HoleScoreInfo

import java.util.LinkedList

/**
 *@description 计分卡适配器
 */
class NewScoreCardRecyclerAdapter(val holeInfoList: LinkedList<HoleScoreInfo>,val itemClick:OnItemClickListener) : RecyclerView.Adapter<NewScoreCardRecyclerAdapter.ScorecardHolder>() {
    override fun getItemCount(): Int {return holeInfoList.size}

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ScorecardHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_scorecard_new, parent, false)
        return ScorecardHolder(view, itemClick)
    }

    override fun onBindViewHolder(holder: ScorecardHolder?, position: Int) {
        holder?.bindData(position, holeInfoList[position])
    }

    /**
     * type is 0 for the first player's cell and 1 for the second player's cell.
     */
    fun interface OnItemClickListener {
        fun invoke(position: Int, type: Int)
    }

    class ScorecardHolder(view: View,val  itemClick:OnItemClickListener) : RecyclerView.ViewHolder(view) {
        private val itemLayout = view.findViewById(R.id.item_scorecard_ll) as LinearLayout
        private val holeTv = view.findViewById(R.id.item_scorecard_holeTv) as TextView
        private val parTv = view.findViewById(R.id.item_scorecard_parTv) as TextView
        private val onePoleTv = view.findViewById(R.id.item_scorecard_onePoleTv) as TextView
        private val twoPoleTv = view.findViewById(R.id.item_scorecard_twoPoleTv) as TextView
        private val bestPoleTv = view.findViewById(R.id.item_scorecard_bestPoleTv) as TextView
        private val scoreTv = view.findViewById(R.id.item_scorecard_scoreTv) as TextView

        fun bindData( position: Int,holeScoreInfo: HoleScoreInfo) {
            // Even rows get gray with the first blue and green shades, and odd rows get white with
            // the second shades.
            if (position % 2 == 0) {
                itemLayout.setBackgroundResource(R.color.backGrayColor)
                holeTv.setBackgroundResource(R.color.bulueOneColor)
                parTv.setBackgroundResource(R.color.greenOneColor)
            } else {
                itemLayout.setBackgroundResource(R.color.white)
                holeTv.setBackgroundResource(R.color.bulueTwoColor)
                parTv.setBackgroundResource(R.color.greenTwoColor)
            }
            holeTv.text = holeScoreInfo.hole
            parTv.text = holeScoreInfo.par

            // Each player cell is set on every bind, and is empty when the stroke is null, so a
            // recycled view keeps no value from an earlier row.
            if (holeScoreInfo.playerOnePole==null){
                onePoleTv.text=""
            }else{
                onePoleTv.text=holeScoreInfo.playerOnePole
            }
            if (holeScoreInfo.playerTwoPole==null){
                twoPoleTv.text=""
            }else{
                twoPoleTv.text= holeScoreInfo.playerTwoPole
            }

            // A best stroke that is null, empty or "0" counts as not played, and both the best and
            // score cells are blanked. Otherwise par must parse as an integer; for example, best
            // "5" on par "4" gives a score of 1.
            if (holeScoreInfo.bestPole==null||holeScoreInfo.bestPole==""||holeScoreInfo.bestPole=="0"){
                bestPoleTv.text=""
                scoreTv.text=""
            }else{
                bestPoleTv.text=holeScoreInfo.bestPole
                scoreTv.text=getScore(holeScoreInfo.bestPole?.toInt()?:0,holeScoreInfo.par.toInt()).toString()
            }

            // The listeners are set again on each bind, so the captured position is the row that
            // is currently bound.
            onePoleTv.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    itemClick.invoke(position,0)
                }
            })

            twoPoleTv.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    itemClick.invoke(position,1)
                }
            })
        }

        //获取得分
        private fun getScore(pole: Int, par: Int): Int {
            // The score is par minus strokes plus two, never below 0. Par 4 in 3 strokes gives 3,
            // and in 7 strokes gives -1, which becomes 0. A stroke count of 0 gives 0.
            val score = if (pole == 0) {
                0
            } else {//上减去下加二
                val tempScore = par - pole + 2;
                if (tempScore >= 0) tempScore else 0
            }
            return score
        }
    }
}
