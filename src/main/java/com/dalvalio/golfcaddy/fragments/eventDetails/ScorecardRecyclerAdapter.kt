/*
 * Displays one item_scorecard row per HoleScore, with alternating gray and white backgrounds and a
 * write side and read side for each hole. Each side shows its pole with the person in parentheses.
 * A tap on a row calls the OnItemClickListener given to the adapter with that row's position.
 * Every holder receives the same listener from onCreateViewHolder, and bindData re-attaches the
 * click handler on each bind.
 */
package com.dalvalio.golfcaddy.fragments.eventDetails

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.HoleScore

import java.util.LinkedList

class ScorecardRecyclerAdapter(val holeList: LinkedList<HoleScore>, val itemClick: OnItemClickListener) : RecyclerView.Adapter<ScorecardRecyclerAdapter.ScorecardHolder>() {
    override fun getItemCount(): Int {
        return holeList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ScorecardHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_scorecard, parent, false)
        return ScorecardHolder(view, itemClick)
    }

    override fun onBindViewHolder(holder: ScorecardHolder?, position: Int) {
        holder?.bindData(position, holeList.get(position))
    }

    /**
     * Callback for row taps; it receives the adapter position captured when the row was last
     * bound.
     */
    interface OnItemClickListener {
        fun invoke(position: Int)
    }

    class ScorecardHolder(view: View, val itemClick: OnItemClickListener) : RecyclerView.ViewHolder(view) {
        private val itemLayout = view.findViewById(R.id.item_scorecard_ll) as LinearLayout
        private val holeTv = view.findViewById(R.id.item_scorecard_hole_tv) as TextView
        private val parTv = view.findViewById(R.id.item_scorecard_par_tv) as TextView
        private val writePoleTv = view.findViewById(R.id.item_scorecard_writePole_tv) as TextView
        private val writeScoreTv = view.findViewById(R.id.item_scorecard_writeScore_tv) as TextView
        private val readPoleTv = view.findViewById(R.id.item_scorecard_readPole_tv) as TextView
        private val readScoreTv = view.findViewById(R.id.item_scorecard_readScore_tv) as TextView

        /**
         * Even positions get gray and odd ones white, so the stripes follow list order.
         */
        fun bindData(position: Int, holeScore: HoleScore) {
            if (position % 2 == 0) {
                setGrayBackgroud()
            } else {
                setWhiteBackgroud()
            }
            holeTv.text = holeScore.hole
            parTv.text = holeScore.par
            // A write_Pole of "4" with write_Person "P" shows "4(P)"; an empty person blanks the
            // whole column, pole included.
            if (holeScore.write_Person != "") {
                writePoleTv.text = "${holeScore.write_Pole}(${holeScore.write_Person})"
            } else {
                // The text is cleared explicitly so a recycled holder does not keep the previous
                // hole's text.
                writePoleTv.text = ""
            }
            writeScoreTv.text = holeScore.write_Score
            if (holeScore.read_Person != "") {
                readPoleTv.text = "${holeScore.read_Pole}(${holeScore.read_Person})"
            } else {
                readPoleTv.text = ""
            }
            readScoreTv.text = holeScore.read_Score
            // The lambda captures position at bind time, so if the list changes without a rebind,
            // a tap reports the old index.
            itemLayout.setOnClickListener { itemClick.invoke(position) }
        }

        fun setGrayBackgroud() {
            itemLayout.setBackgroundResource(R.color.backGrayColor)
        }

        fun setWhiteBackgroud() {
            itemLayout.setBackgroundResource(R.color.white)
        }
    }
}
