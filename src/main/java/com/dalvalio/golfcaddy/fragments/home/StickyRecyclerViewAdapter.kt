/*
 * Feeds a sticky-header list of events: each row shows one Event, and rows are grouped under
 * headers that show the year-month of the event's race date. The RecyclerView calls getItemCount
 * and onCreate/onBindViewHolder for rows, and the sticky-header library calls getHeaderId and
 * onCreate/onBindHeaderViewHolder for headers. Both the row binding and the header text read the
 * same data list by position. Row clicks are reported to the supplied OnItemClickListener as the
 * bound position.
 */
package com.dalvalio.golfcaddy.fragments.home

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.Event
import com.squareup.picasso.Picasso
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import java.util.LinkedList

/**
 * Rows and headers both index into data, so the grouping follows the order of this list; events
 * are not sorted here.
 */
class StickyRecyclerViewAdapter(val data: LinkedList<Event>,
                                val itemClick: OnItemClickListener,
                                val context: Context)
    : RecyclerView.Adapter<StickyRecyclerViewAdapter.StickyRecyclerViewHolder>(),StickyRecyclerHeadersAdapter<StickyRecyclerViewAdapter.HeaderViewHolder>{

    /**
     * The last year-month computed by getHeader.
     */
    private var headTime: String = ""

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): HeaderViewHolder {
        val view = LayoutInflater.from(context).inflate(
                R.layout.item_home_head, parent, false)
        return HeaderViewHolder(view)
    }


    /**
     * The header text is recomputed from the row's own raceDate each time, so any row position
     * yields the header for that row.
     */
    override fun onBindHeaderViewHolder(holder: HeaderViewHolder?, position: Int) {
        holder?.bindData(getHeader(position))
    }

    /**
     * The id is the hash of the year-month string, so every row in the same month gets the same
     * id; negative hashes are negated, e.g. a hash of -5 becomes 5.
     */
    override fun getHeaderId(position: Int): Long {
        var headerId = getHeader(position).hashCode().toLong()
        if (headerId < 0){
            headerId = 0 - headerId
        }
        return headerId
    }

    /**
     * Requires raceDate to contain at least two "-"-separated parts; otherwise indexing timeArray
     * throws.
     */
    private fun getHeader(position: Int): String {
        //根据position获取赛事日期的"年-月"作为分组标题
        val timeArray = data[position].raceDate.split("-")
        // Keeps only the first two parts, e.g. "2017-05-20" becomes "2017-05".
        val time = "${timeArray[0]}-${timeArray[1]}"

        // After this step headTime always equals time, so the returned value never depends on
        // earlier calls.
        if (headTime != time) {
            headTime = time
        }
        return headTime
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): StickyRecyclerViewHolder {
        val view = LayoutInflater.from(context).inflate(
                R.layout.item_home_event, parent, false)
        return StickyRecyclerViewHolder(view,itemClick)
    }

    /**
     * The position is passed along so the row's click listener can report it.
     */
    override fun onBindViewHolder(holder: StickyRecyclerViewHolder?, position: Int) {
        holder?.bindData(data[position],position,context)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The child views are looked up once when the holder is created and reused on every rebind.
     */
    class StickyRecyclerViewHolder(view: View,val itemClick: OnItemClickListener): RecyclerView.ViewHolder(view){

        private val cardView: CardView = view.findViewById(R.id.item_home_event_cv) as CardView
        private val titleView: TextView = view.findViewById(R.id.item_home_event_title_tv) as TextView
        private val timeView: TextView = view.findViewById(R.id.item_home_event_time_tv) as TextView
        private val locationView: TextView = view.findViewById(R.id.item_home_event_location_tv) as TextView
        private val statusView: TextView = view.findViewById(R.id.item_home_event_status_tv) as TextView
        private val iconView: ImageView = view.findViewById(R.id.item_home_event_iv) as ImageView

        fun bindData(event: Event,position:Int, context: Context) {
            // The image address is the cover path appended to the fixed base URL from Api.
            val iconUrl = Api.baseImgUrl + event.cover
            // Loads the cover at 160x100 in RGB_565, and shows the error image if loading fails.
            Picasso.with(context).load(iconUrl).error(R.mipmap.bg_img_erro)
                    .config(Bitmap.Config.RGB_565)
                    .resize(160,100)
                    .tag(android.R.attr.tag)
                    .into(iconView)

            titleView.text = event.name
            locationView.text = event.city
            timeView.text = event.raceDate

            // Statuses 1, 2 and 3 each set their own background and label; any other value leaves
            // the label's text and background as the view already shows them.
            when(event.status.toInt()) {
                1 -> {
                    statusView.setBackgroundResource(R.mipmap.bg_status_yellow)
                    statusView.text = "即将开赛"
                }
                2 -> {
                    statusView.setBackgroundResource(R.mipmap.bg_status_green)
                    statusView.text = "正在比赛"
                }
                3 -> {
                    statusView.setBackgroundResource(R.mipmap.bg_status_gray)
                    statusView.text = "比赛结束"
                }
                else -> {
                }
            }

            // The listener captures the position given at bind time, and it is replaced on every
            // rebind.
            cardView.setOnClickListener {
                itemClick.invoke(position)
            }
        }
    }

    class HeaderViewHolder(view: View):RecyclerView.ViewHolder(view){

        private val timeView: TextView = view.findViewById(R.id.item_home_head_timeTv) as TextView

        fun bindData(time: String) {
            timeView.text = time
        }

    }

    /**
     * Receives the adapter position of the clicked row.
     */
    interface OnItemClickListener{
        fun invoke(position: Int)
    }

}
