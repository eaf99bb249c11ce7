/*
 * Feeds a list of Ranking rows into a RecyclerView that shows the leaderboard. The adapter
 * inflates one item_gradesranking view per row and hands the row's position parity and data to
 * GradesRankingHolder, which fills six text cells and alternates the background. Every bind reads
 * rankList directly, so whoever changes that list must notify the adapter.
 */
package com.dalvalio.golfcaddy.fragments.eventDetails

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.Ranking

import java.util.LinkedList

/**
 *@description 成绩排行适配器
 */
class GradesRankingAdapter(val rankList:LinkedList<Ranking>) : RecyclerView.Adapter<GradesRankingAdapter.GradesRankingHolder>() {
    /**
     * The row count follows the shared list's size at the moment of the call, so an empty list
     * shows no rows.
     */
    override fun getItemCount(): Int {return rankList.size}

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): GradesRankingHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_gradesranking, parent, false)
        return GradesRankingHolder(view)
    }

    override fun onBindViewHolder(holder: GradesRankingHolder?, position: Int) {
        // position%2 is 0 for even rows and 1 for odd rows, so row 0 is gray, row 1 white and row
        // 2 gray again.
        holder?.bindData(position%2,rankList[position])
    }


    class GradesRankingHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val itemLayout =view.findViewById(R.id.item_gradesranking_ll) as LinearLayout
        private val rankingTv = view.findViewById(R.id.item_gradesranking_ranking) as TextView
        private val nameTv = view.findViewById(R.id.item_gradesranking_name) as TextView
        private val poleTv = view.findViewById(R.id.item_gradesranking_pole) as TextView
        private val scoreTv = view.findViewById(R.id.item_gradesranking_score) as TextView
        private val netTv = view.findViewById(R.id.item_gradesranking_net) as TextView
        private val handicapTv = view.findViewById(R.id.item_gradesranking_handicap) as TextView

        /**
         * type chooses the stripe colour: only 0 gives gray, and any other value gives white.
         */
        fun bindData(type:Int,rank:Ranking){
            if (type==0){
                setGrayBackgroud()
            }else{
                setWhiteBackgroud()
            }
            rankingTv.text=rank.ranking
            nameTv.text=rank.team
            poleTv.text=rank.stroke
            scoreTv.text=rank.score
            netTv.text=rank.net
            handicapTv.text=rank.handicap
        }

        fun setGrayBackgroud() {
            itemLayout.setBackgroundResource(R.color.backGrayColor)
        }

        fun setWhiteBackgroud() {
            itemLayout.setBackgroundResource(R.color.white)
        }


    }
}
