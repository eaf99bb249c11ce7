/*
 * Shows a score card hole by hole for one team, filling each row from that team's entry in the
 * hole's details. The team id is fixed when the adapter is built and is passed to every bind. Rows
 * alternate between gray and white by position.
 */
package com.dalvalio.golfcaddy.fragments.attentionplayer

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.ScoreCardInfo

import java.util.LinkedList

/**
 * teamID selects which detail entry fills the stroke and score columns. Holes with no matching
 * entry show those columns blank.
 */
class AttentionScoreCardAdapter(val scoerCardList: LinkedList<ScoreCardInfo>, val teamID: String) : RecyclerView.Adapter<AttentionScoreCardAdapter.AttentionScoreCardHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): AttentionScoreCardHolder {
        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_attentionscorecard, parent, false)
        return AttentionScoreCardHolder(itemView)
    }

    override fun onBindViewHolder(holder: AttentionScoreCardHolder?, position: Int) {
        holder?.bindData(position, scoerCardList[position], teamID)
    }

    override fun getItemCount(): Int =scoerCardList.size

    class AttentionScoreCardHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val holeTv = view.findViewById(R.id.item_attentionscorecard_hole_tv) as TextView
        private val parTv = view.findViewById(R.id.item_attentionscorecard_par_tv) as TextView
        private val poleTv = view.findViewById(R.id.item_attentionscorecard_pole_tv) as TextView
        private val scoreTv = view.findViewById(R.id.item_attentionscorecard_score_tv) as TextView

        private val itemLayout=view.findViewById(R.id.item_attentionscorecard_layout) as LinearLayout;
        fun bindData(position: Int, scoreCardInfo: ScoreCardInfo, teamID: String) {
            // Even positions are gray and odd ones white, so rows 0 and 2 are gray and row 1 is
            // white. Both branches set a color, so a recycled holder never keeps the other row's
            // color.
            if (position % 2 == 0) {
                setGrayBackgroud();
            } else {
                setWhiteBackgroud();
            }
            holeTv.text = scoreCardInfo.holeNo
            parTv.text = scoreCardInfo.par
            // These are cleared first because holders are reused. Without this, a hole with no
            // entry for the team would still show another hole's values.
            poleTv.text = ""
            scoreTv.text = ""
            // Destructuring takes the first four components of each detail entry in order. If
            // several entries share the team id, the last one wins.
            for ((teamId, playName, stroke, score) in scoreCardInfo.detail) {
                if (teamId == teamID) {
                    // For example, stroke "5" is shown as "5(" + playName + ")".
                    poleTv.text = stroke + "(" + playName + ")"
                    scoreTv.text = score
                }
            }
        }
        fun setGrayBackgroud(){
            itemLayout.setBackgroundResource(R.color.backGrayColor);
        }
        fun setWhiteBackgroud(){
            itemLayout.setBackgroundResource(R.color.white);
        }
    }
}
