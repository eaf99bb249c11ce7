/*
 * Displays the same item_scorecard rows as ScorecardRecyclerAdapter, with the same striping and
 * the same "pole(person)" text for the write and read sides. This variant takes no click listener,
 * so its rows do not react to taps. The adapter builds holders that look up their views once, then
 * binds each HoleScore by position from holeList. On every bind, it also sets the write-pole text
 * color to a fixed value.
 */
package com.dalvalio.golfcaddy.fragments.eventDetails

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.HoleScore

import java.util.LinkedList

class ScorecardShowRecyclerAdapter(val holeList: LinkedList<HoleScore>) : RecyclerView.Adapter<ScorecardShowRecyclerAdapter.ScorecardShowHolder>() {
    override fun getItemCount(): Int {
        return holeList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ScorecardShowHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_scorecard, parent, false)
        return ScorecardShowHolder(view)
    }

    override fun onBindViewHolder(holder: ScorecardShowHolder?, position: Int) {
        holder?.bindData(position, holeList.get(position))
    }

    class ScorecardShowHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val itemLayout = view.findViewById(R.id.item_scorecard_ll) as LinearLayout
        private val holeTv = view.findViewById(R.id.item_scorecard_hole_tv) as TextView
        private val parTv = view.findViewById(R.id.item_scorecard_par_tv) as TextView
        private val writePoleTv = view.findViewById(R.id.item_scorecard_writePole_tv) as TextView
        private val writeScoreTv = view.findViewById(R.id.item_scorecard_writeScore_tv) as TextView
        private val readPoleTv = view.findViewById(R.id.item_scorecard_readPole_tv) as TextView
        private val readScoreTv = view.findViewById(R.id.item_scorecard_readScore_tv) as TextView

        fun bindData(position: Int, holeScore: HoleScore) {
            // Even positions are gray and odd ones white, matching the striping of the editable
            // scorecard list.
            if (position % 2 == 0) {
                setGrayBackgroud()
            } else {
                setWhiteBackgroud()
            }
            // The color is parsed and applied on every bind, so every recycled row shows the same
            // color whatever it displayed before.
            writePoleTv.setTextColor(Color.parseColor("#666666"))
            holeTv.text = holeScore.hole
            parTv.text = holeScore.par
            // A read or write side with an empty person shows nothing, even if a pole value is
            // present; otherwise it shows pole then person in parentheses.
            if (holeScore.write_Person != "") {
                writePoleTv.text = "${holeScore.write_Pole}(${holeScore.write_Person})"
            } else {
                writePoleTv.text = ""
            }
            writeScoreTv.text = holeScore.write_Score
            // As on the write side, the empty-string branch clears text a recycled holder may
            // still carry.
            if (holeScore.read_Person != "") {
                readPoleTv.text = "${holeScore.read_Pole}(${holeScore.read_Person})"
            } else {
                readPoleTv.text = ""
            }
            readScoreTv.text = holeScore.read_Score
        }

        fun setGrayBackgroud() {
            itemLayout.setBackgroundResource(R.color.backGrayColor)
        }

        fun setWhiteBackgroud() {
            itemLayout.setBackgroundResource(R.color.white)
        }
    }
}
