/*
 * Displays a list of Ranking rows in a RecyclerView, one item_gradesranking row per entry.
 * onCreateViewHolder inflates the row, and RealScoresHolder looks up its text views once.
 * onBindViewHolder then passes the row's parity, its Ranking and the adapter-wide type to
 * bindData, which fills those views. The type fixed at construction decides which name and pole
 * text a row shows and whether the score column is visible. rankList is read by index at bind
 * time, so changes to it only appear after the usual RecyclerView notify calls.
 */
package com.dalvalio.golfcaddy.fragments.eventDetails

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.activitys.ScoreCardActivity
import com.dalvalio.golfcaddy.data.Ranking

/**
 * type is compared only with SCORECARD_CUSTOM and SCORECARD_AGWC; with any other value, the score
 * visibility, pole and name views keep whatever an earlier bind of a recycled holder put there.
 */
class RealScoresAdapter(val rankList: ArrayList<Ranking>, val type: Int) : RecyclerView.Adapter<RealScoresAdapter.RealScoresHolder>() {
    override fun getItemCount(): Int {
        return rankList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RealScoresHolder {
        // attachToRoot is false because RecyclerView adds the returned view to the list itself.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_gradesranking, parent, false)
        return RealScoresHolder(view)
    }

    override fun onBindViewHolder(holder: RealScoresHolder?, position: Int) {
        // position % 2 is 0 for rows 0, 2, 4 (gray) and 1 for rows 1, 3 (white).
        holder?.bindData(position % 2, rankList.get(position), type)
    }

    class RealScoresHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These casts run once per holder and throw at construction if the layout lacks one of
         * these ids or it has another type.
         */
        private val itemLayout = view.findViewById(R.id.item_gradesranking_ll) as LinearLayout
        private val rankingTv = view.findViewById(R.id.item_gradesranking_ranking) as TextView
        private val nameTv = view.findViewById(R.id.item_gradesranking_name) as TextView
        private val poleTv = view.findViewById(R.id.item_gradesranking_pole) as TextView
        private val scoreTv = view.findViewById(R.id.item_gradesranking_score) as TextView
        private val netTv = view.findViewById(R.id.item_gradesranking_net) as TextView
        private val handicapTv = view.findViewById(R.id.item_gradesranking_handicap) as TextView

        fun bindData(flag: Int, rank: Ranking, type: Int) {
            if (flag == 0) {
                setGrayBackgroud()
            } else {
                setWhiteBackgroud()
            }
            // Visibility is set on every bind because a recycled holder may last have shown the
            // other type.
            if (type == ScoreCardActivity.SCORECARD_CUSTOM) {
                scoreTv.visibility = View.GONE
            } else if (type == ScoreCardActivity.SCORECARD_AGWC) {
                scoreTv.visibility = View.VISIBLE
            }
            rankingTv.text = rank.ranking
            if (type == ScoreCardActivity.SCORECARD_CUSTOM) {
                // With stroke 72: a calCnt of 3 gives "72(+3)", -2 gives "72(-2)" because the
                // minus comes from the value itself, and 0 gives "72(-)".
                if (rank.calCnt.toInt() > 0) {
                    poleTv.text = "${rank.stroke}(+${rank.calCnt})"
                } else if (rank.calCnt.toInt() < 0) {
                    poleTv.text = "${rank.stroke}(${rank.calCnt})"
                } else {
                    poleTv.text = "${rank.stroke}(-)"
                }
                nameTv.text = rank.client
            } else if (type == ScoreCardActivity.SCORECARD_AGWC) {
                poleTv.text = rank.stroke.toString()
                nameTv.text = rank.team
            }
            // scoreTv is filled even while GONE; the net and handicap views are filled from
            // holeCount and curHole.
            scoreTv.text = rank.score
            netTv.text = rank.holeCount
            handicapTv.text = rank.curHole
        }

        fun setGrayBackgroud() {
            itemLayout.setBackgroundResource(R.color.backGrayColor)
        }

        fun setWhiteBackgroud() {
            itemLayout.setBackgroundResource(R.color.white)
        }
    }
}
