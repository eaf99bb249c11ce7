/*
 * Shows each followed pair of players as a row with two names and two buttons, and passes taps
 * back to the caller by row index. The adapter builds each holder with both listener interfaces.
 * Each bind rewires the holder's click handlers to the row's current position, and the caller
 * looks that index up in the same list it passed in.
 */
package com.dalvalio.golfcaddy.fragments.attentionplayer

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.AttentionPlayer

import java.util.LinkedList

/**
 * The list is kept by reference, so changes the owner makes to it appear here once the owner calls
 * notifyDataSetChanged.
 */
class AttentionPlayerAdapter(val attentionPlayerList: LinkedList<AttentionPlayer>, val onAttentionScoreCardClick: AttentionScoreCardListener, val onClick: CancleAttentionListener) : RecyclerView.Adapter<AttentionPlayerAdapter.AttentionPlayerHolder>() {
    interface AttentionScoreCardListener {
        fun onAttentionScoreCard(position: Int)
    }

    interface CancleAttentionListener {
        fun onCancle(position: Int)
    }

    override fun onBindViewHolder(holder: AttentionPlayerHolder?, position: Int) {
        holder?.bingData(attentionPlayerList[position], position)
    }

    override fun getItemCount(): Int {
        return attentionPlayerList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): AttentionPlayerHolder {
        // attachToRoot is false because RecyclerView adds the view itself, and passing parent
        // still lets the root layout params of item_attentionplayer apply.
        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_attentionplayer, parent, false)
        return AttentionPlayerHolder(itemView, onClick, onAttentionScoreCardClick)
    }

    class AttentionPlayerHolder(view: View, val onClick: CancleAttentionListener, val onAttentionScoreCardClick: AttentionScoreCardListener) : RecyclerView.ViewHolder(view) {
        private val nameOneTv = view.findViewById(R.id.item_attentionplayer_tv_name_one) as TextView
        private val nameTwoTv = view.findViewById(R.id.item_attentionplayer_tv_name_two) as TextView
        private val item = view.findViewById(R.id.item_attentionplayer_rl) as RelativeLayout
        private val viewScoreBtn = view.findViewById(R.id.item_attentionplayer_viewscore_btn) as Button
        private val cancleBtn = view.findViewById(R.id.item_attentionplayer_cancle_btn) as Button
        /**
         * This runs on every bind, including binds of recycled holders. setOnClickListener
         * replaces the previous listener, so handlers never stack and each one carries the latest
         * position. Tapping the row body and tapping the view-score button give the same callback.
         */
        fun bingData(attentionPlayer: AttentionPlayer, position: Int) {
            nameOneTv.text = attentionPlayer.name1
            nameTwoTv.text = attentionPlayer.name2
            cancleBtn.setOnClickListener { onClick.onCancle(position) }
            item.setOnClickListener { onAttentionScoreCardClick.onAttentionScoreCard(position) }
            viewScoreBtn.setOnClickListener { onAttentionScoreCardClick.onAttentionScoreCard(position) }
        }
    }
}
