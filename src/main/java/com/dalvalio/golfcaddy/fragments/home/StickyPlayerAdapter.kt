/*
 * Backs a player list that uses sticky letter headers from the stickyheadersrecyclerview library.
 * Each row's header id is the hash of its letter, so a run of adjacent rows with the same letter
 * shares one header, and a header is drawn where the id changes. Rows show the player name and
 * pass their position to OnItemClickListener. A row shows its divider only when the next row has
 * the same letter.
 */
package com.dalvalio.golfcaddy.fragments.home

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.PlayerList
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import java.util.LinkedList

class StickyPlayerAdapter(val data: LinkedList<PlayerList>, val itemClick: OnItemClickListener) : RecyclerView.Adapter<StickyPlayerAdapter.StickyPlayerHolder>(), StickyRecyclerHeadersAdapter<StickyPlayerAdapter.HeaderViewHolder> {

    private var headLetter = ""
    override fun onCreateHeaderViewHolder(parent: ViewGroup?): HeaderViewHolder {
        return HeaderViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_playerlist_head, parent, false))
    }

    /**
     * The letter is read for this position, so the header is right whichever position getHeaderId
     * was asked about last.
     */
    override fun onBindHeaderViewHolder(holder: HeaderViewHolder?, position: Int) {
        holder?.bindData(getHeader(position))
    }

    override fun getHeaderId(position: Int): Long {
        // Rows are grouped by the letter's hash; for example, every row with letter "A" gets id 65
        // and sits under one header.
        return (getHeader(position).hashCode()).toLong()
    }

    // Remembers the letter of the last queried position
    private fun getHeader(position: Int): String {
        // Whatever headLetter held before, the result always equals data[position].letter.
        val letter = data[position].letter
        if (headLetter != letter) {
            headLetter = letter
        }
        return headLetter
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): StickyPlayerHolder {
        return StickyPlayerHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_playerlist, parent, false),itemClick)
    }

    override fun onBindViewHolder(holder: StickyPlayerHolder?, position: Int) {
        holder?.bindData(data, position)
    }

    override fun getItemCount() = data.size

    /**
     * Each holder keeps the listener given at creation and uses it for every row it is bound to
     * later.
     */
    class StickyPlayerHolder(view: View,val itemClick:OnItemClickListener) : RecyclerView.ViewHolder(view) {
        private var nameTv: TextView = view.findViewById(R.id.item_playerList_nameTv) as TextView
        private var layout: RelativeLayout = view.findViewById(R.id.item_playerList_Rl) as RelativeLayout
        private var lineIv: ImageView = view.findViewById(R.id.item_playerList_line) as ImageView
        fun bindData(data: LinkedList<PlayerList>,position: Int) {
            nameTv.text = data[position].name
            // The lambda captures the position passed at bind time and reports that value.
            layout.setOnClickListener {
                itemClick.invoke(position)
            }
            // For letters A, A, B, row 0 shows its divider, row 1 hides it before the new group,
            // and the last row always hides it.
            if(position+1<data.size){
                if (data[position].letter==data[position+1].letter){
                    lineIv.visibility = View.VISIBLE
                }else{
                    lineIv.visibility = View.INVISIBLE
                }
            }else if(position+1==data.size){
                lineIv.visibility = View.INVISIBLE
            }
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val headTv: TextView = view.findViewById(R.id.item_playerList_head) as TextView
        fun bindData(letter: String) {
            headTv.text = letter
        }
    }

    /**
     * As a fun interface, it lets callers pass a lambda in place of an object expression.
     */
    fun interface OnItemClickListener{
        fun invoke(position: Int)
    }
}
