/*
 * Shows one scorecard row per hole, with up to four player cells, and reports taps on those cells.
 * The adapter takes the HoleScoreInfo at each position and passes it to the holder, together with
 * that position and the player count. The holder colours the row, fills in the hole, par and
 * player texts, and wires each player cell to the OnPlayerClickListener given at construction. The
 * player count only decides which cells are made visible.
 */
package com.dalvalio.golfcaddy.fragments.scorecard

import android.content.Context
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
 * holeScoreInfoList is held by reference and its size is the row count, so changes to it show only
 * after a notify call.
 */
class CustomScoreCardAdapter(
        val context: Context,
        val holeScoreInfoList: LinkedList<HoleScoreInfo>,
        val playerListSize: Int,
        val playerClickListener: OnPlayerClickListener
) : RecyclerView.Adapter<CustomScoreCardAdapter.CustomScoreCardHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CustomScoreCardHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_scorecard_custom, parent, false)
        return CustomScoreCardHolder(inflate, playerClickListener);
    }

    override fun getItemCount(): Int {
        return holeScoreInfoList.size
    }

    override fun onBindViewHolder(holder: CustomScoreCardHolder?, position: Int) {
        holder?.run {
            val holeScoreInfo = holeScoreInfoList[position]
            bindData(holeScoreInfo, position, playerListSize)
        }
    }

    /**
     * Each cell is looked up once when the holder is created, so later binds only set text,
     * colours and listeners.
     */
    class CustomScoreCardHolder(view: View, val playerClickListener: OnPlayerClickListener) : RecyclerView.ViewHolder(view) {
        private val bgLayout: LinearLayout = view.findViewById(R.id.item_customScorecard_ll)
        private val holeTv: TextView = view.findViewById(R.id.item_customScorecard_holeTv)
        private val parTv: TextView = view.findViewById(R.id.item_customScorecard_parTv)

        private val onePoleTv: TextView = view.findViewById(R.id.item_customScorecard_onePoleTv)
        private val twoPoleTv: TextView = view.findViewById(R.id.item_customScorecard_twoPoleTv)
        private val threePoleTv: TextView = view.findViewById(R.id.item_customScorecard_threePoleTv)
        private val fourPoleTv: TextView = view.findViewById(R.id.item_customScorecard_fourPoleTv)

        fun bindData(holeScoreInfo: HoleScoreInfo, position: Int, playerListSize: Int) {
            // Even rows get the gray background with the first blue and green shades, and odd rows
            // get white with the second shades; row 3, for example, gets white, bulueTwoColor and
            // greenTwoColor.
            if (position % 2 == 0) {
                bgLayout.setBackgroundResource(R.color.backGrayColor)
                holeTv.setBackgroundResource(R.color.bulueOneColor)
                parTv.setBackgroundResource(R.color.greenOneColor)
            } else {
                bgLayout.setBackgroundResource(R.color.white)
                holeTv.setBackgroundResource(R.color.bulueTwoColor)
                parTv.setBackgroundResource(R.color.greenTwoColor)
            }
            holeTv.text = holeScoreInfo.hole
            parTv.text = holeScoreInfo.par

            // Null scores become empty strings because setViewData takes a non-null String.
            setViewData(onePoleTv, holeScoreInfo.playerOnePole ?: "")
            setViewData(twoPoleTv, holeScoreInfo.playerTwoPole ?: "")
            setViewData(threePoleTv, holeScoreInfo.playerThreePole ?: "")
            setViewData(fourPoleTv, holeScoreInfo.playerFourPole ?: "")

            // Each bind replaces these listeners, and each listener captures the bound position,
            // so the callback receives that row index plus the player column, 1 to 4.
            onePoleTv.setOnClickListener {
                playerClickListener.onPlayerClick(position, 1)
            }
            twoPoleTv.setOnClickListener {
                playerClickListener.onPlayerClick(position, 2)
            }
            threePoleTv.setOnClickListener {
                playerClickListener.onPlayerClick(position, 3)
            }
            fourPoleTv.setOnClickListener {
                playerClickListener.onPlayerClick(position, 4)
            }

            // No branch hides a cell, and counts outside 1 to 4 change nothing, so any other
            // visibility comes from the layout or from an earlier bind of this holder.
            when (playerListSize) {
                1 -> {
                    onePoleTv.setVisibility(View.VISIBLE)
                }
                2 -> {
                    onePoleTv.setVisibility(View.VISIBLE)
                    twoPoleTv.setVisibility(View.VISIBLE)
                }
                3 -> {
                    onePoleTv.setVisibility(View.VISIBLE)
                    twoPoleTv.setVisibility(View.VISIBLE)
                    threePoleTv.setVisibility(View.VISIBLE)
                }
                4 -> {
                    onePoleTv.setVisibility(View.VISIBLE)
                    twoPoleTv.setVisibility(View.VISIBLE)
                    threePoleTv.setVisibility(View.VISIBLE)
                    fourPoleTv.setVisibility(View.VISIBLE)
                }
            }
        }

        private fun setViewData(textView: TextView, data: String) {
            textView.text = data
        }
    }

    /**
     * Receives the row position and the tapped player column, numbered 1 to 4.
     */
    interface OnPlayerClickListener {
        fun onPlayerClick(position: Int, type: Int)
    }
}
