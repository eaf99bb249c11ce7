/*
 * Binds a list of CurrentEvent records to cards in a RecyclerView, and styles and wires each card
 * by its status and commitStatus codes. The adapter inflates item_points and builds a PointsHolder
 * that looks up its child views once. On each bind it hands the event at that position to
 * PointsHolder.bindData. bindData chooses one of eight branches and sets the colours, the status
 * label, the visibility of the add-photo view and the click handling to match it. Clicks go back
 * to the host through the two listener interfaces, which receive the adapter position and, for
 * card clicks, a type code.
 */
package com.dalvalio.golfcaddy.fragments.home

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.CurrentEvent
import com.dalvalio.golfcaddy.util.Util

import java.util.LinkedList

/**
 * The adapter reads eventList directly on every bind and count query, so the caller must notify
 * the adapter after it changes the list. Indexed get on a LinkedList walks the nodes, so each bind
 * costs time in proportion to the position.
 */
class PointsAdapter(val context: Context, val eventList: LinkedList<CurrentEvent>, val clickListner: OnPointItemClickListner,
                    val addPhotoListener: OnAddPhotoClickListner) : RecyclerView.Adapter<PointsAdapter.PointsHolder>() {
    /**
     * The holder is nullable in this signature, so apply runs only when one is supplied. The
     * position passed on to bindData is the one current at bind time.
     */
    override fun onBindViewHolder(holder: PointsHolder?, position: Int) {
        holder?.apply {
            val data: CurrentEvent = eventList.get(position)
            bindData(data, position)
        }
    }

    /**
     * attachToRoot is false because the RecyclerView adds the item view itself. The adapter's
     * context and both listeners go to every holder, so all cards share the same callbacks.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PointsHolder {
        return PointsHolder(context, LayoutInflater.from(parent?.context).inflate(R.layout.item_points, parent, false), clickListner, addPhotoListener)
    }

    override fun getItemCount(): Int {
        return eventList.size
    }

    /**
     * Holds the child views of one item_points card. The holder is reused across positions, so
     * bindData must set every view property that any branch changes.
     */
    class PointsHolder : RecyclerView.ViewHolder {
        private val headTv: TextView
        private val poleTv: TextView
        private val holeNumTv: TextView
        private val courtTv: TextView
        private val timeTv: TextView
        private val circleRl: RelativeLayout
        private val addPhotoTv: TextView
        private val stausTv: TextView
        private val cardView: CardView
        private val invalidIv: ImageView
        private val lineIv: ImageView
        val context: Context
        val clickListner: OnPointItemClickListner
        val addPhotoListener: OnAddPhotoClickListner

        /**
         * The view lookups run once per holder. The casts fail at construction if the layout lacks
         * an ID or uses a different view type.
         */
        constructor(context: Context, view: View, clickListner: OnPointItemClickListner, addPhotoListener: OnAddPhotoClickListner) : super(view) {
            headTv = view.findViewById(R.id.item_points_headTv) as TextView
            poleTv = view.findViewById(R.id.item_points_pole) as TextView
            holeNumTv = view.findViewById(R.id.item_points_holeNum) as TextView
            courtTv = view.findViewById(R.id.item_points_court) as TextView
            timeTv = view.findViewById(R.id.item_points_timeTv) as TextView
            circleRl = view.findViewById(R.id.item_points_circle) as RelativeLayout
            addPhotoTv = view.findViewById(R.id.item_points_addPhoto) as TextView
            stausTv = view.findViewById(R.id.item_points_staus) as TextView
            cardView = view.findViewById(R.id.item_points_card) as CardView
            invalidIv = view.findViewById(R.id.item_points_invalidIv) as ImageView
            lineIv = view.findViewById(R.id.item_points_line1) as ImageView

            this.context = context
            this.clickListner = clickListner
            this.addPhotoListener = addPhotoListener
        }

        /**
         * Branch order decides the outcome. A status of 1 is checked first and wins whatever
         * commitStatus is. Status 2 with commitStatus 0 comes next. After that, commitStatus 1 to
         * 5 is matched whatever the status is. Any other pair, such as status "3" with
         * commitStatus "0", falls through to the blue default with type 0. Integer.parseInt throws
         * NumberFormatException if either field is not a decimal integer.
         */
        fun bindData(currentEvent: CurrentEvent, position: Int) {
            headTv.text = currentEvent.name
            poleTv.text = currentEvent.stroke
            // Joins the two hole values with a slash, so "5" and "18" become "5/18".
            holeNumTv.text = currentEvent.holeNum + "/" + currentEvent.holeTotal
            courtTv.text = currentEvent.frontCourt + " | " + currentEvent.afterCourt
            timeTv.text = currentEvent.raceDate
            // Reset on every bind because the only place that shows this image is the commitStatus
            // 4 branch. Without the reset, a recycled holder would keep showing the image on cards
            // from other branches.
            invalidIv.visibility = View.GONE

            // Gray style for status 1. The card shows a toast instead of calling clickListner, so
            // the host never sees clicks on these cards.
            if (Integer.parseInt(currentEvent.status) == 1) {
                headTv.setBackgroundResource(R.drawable.bg_points_head_gray)
                circleRl.setBackgroundResource(R.drawable.bg_points_circle_gray)
                lineIv.setBackgroundResource(R.mipmap.bg_gray_horizontal)
                addPhotoTv.visibility = View.GONE
                stausTv.visibility = View.GONE
                val drawable = Util.getResDrawable(context, R.drawable.icon_flag_gray)
                // setCompoundDrawables draws using the drawable's own bounds, so they are set
                // first. Without bounds the icon would not appear beside the court text.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable, null, null, null)
                // This value is in raw pixels, so the gap between icon and text changes with
                // screen density.
                courtTv.compoundDrawablePadding = 8
                courtTv.setTextColor(Color.parseColor("#999999"))
                cardView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Util.showToast(context, "比赛还未开始噢~")
                    }
                })

            } else if (Integer.parseInt(currentEvent.status) == 2 && Integer.parseInt(currentEvent.commitStatus) == 0) {
                headTv.setBackgroundResource(R.drawable.bg_points_head_blue)
                circleRl.setBackgroundResource(R.drawable.bg_points_circle_bule)
                lineIv.setBackgroundResource(R.mipmap.bg_bule_horizontal)
                addPhotoTv.visibility = View.GONE
                stausTv.visibility = View.GONE
                val drawable = Util.getResDrawable(context, R.drawable.icon_flag_bule)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable, null, null, null)
                courtTv.compoundDrawablePadding = 8
                courtTv.setTextColor(Color.parseColor("#37b9ff"))
                cardView.setOnClickListener {
                    clickListner.onPointClick(position, 0)
                }
            } else if (Integer.parseInt(currentEvent.commitStatus) == 1) {
                headTv.setBackgroundResource(R.drawable.bg_points_head_blue)
                circleRl.setBackgroundResource(R.drawable.bg_points_circle_bule)
                lineIv.setBackgroundResource(R.mipmap.bg_bule_horizontal)
                addPhotoTv.visibility = View.GONE
                stausTv.visibility = View.VISIBLE
                stausTv.text = "未完成记分"
                stausTv.setBackgroundResource(R.mipmap.bg_points_bule)
                val drawable = Util.getResDrawable(context, R.drawable.icon_flag_bule)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable, null, null, null)
                courtTv.compoundDrawablePadding = 8
                courtTv.setTextColor(Color.parseColor("#37b9ff"))
                cardView.setOnClickListener {
                    clickListner.onPointClick(position, 1)
                }
            } else if (Integer.parseInt(currentEvent.commitStatus) == 2) {
                headTv.setBackgroundResource(R.drawable.bg_points_head_green)
                circleRl.setBackgroundResource(R.drawable.bg_points_circle_green)
                lineIv.setBackgroundResource(R.mipmap.bg_green_horizontal)
                addPhotoTv.visibility = View.VISIBLE
                stausTv.visibility = View.VISIBLE
                stausTv.text = "完成记分"
                stausTv.setBackgroundResource(R.mipmap.bg_points_yellow)
                val drawable = Util.getResDrawable(context, R.drawable.icon_flag_green)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable, null, null, null)
                courtTv.compoundDrawablePadding = 8
                courtTv.setTextColor(Color.parseColor("#00aa4e"))
                // Reports type 2. The commitStatus 4 and 5 branches also report 2, so the host
                // cannot tell these three cases apart from the type alone.
                cardView.setOnClickListener {
                    clickListner.onPointClick(position, 2)
                }
                addPhotoTv.setOnClickListener {
                    addPhotoListener.onAddPhoto(position)
                }
            } else if (Integer.parseInt(currentEvent.commitStatus) == 3) {
                headTv.setBackgroundResource(R.drawable.bg_points_head_green)
                circleRl.setBackgroundResource(R.drawable.bg_points_circle_green)
                lineIv.setBackgroundResource(R.mipmap.bg_green_horizontal)
                addPhotoTv.visibility = View.GONE
                stausTv.visibility = View.VISIBLE
                stausTv.text = "完成记分"
                stausTv.setBackgroundResource(R.mipmap.bg_points_yellow)
                val drawable = Util.getResDrawable(context, R.drawable.icon_flag_green)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable, null, null, null)
                courtTv.compoundDrawablePadding = 8
                courtTv.setTextColor(Color.parseColor("#00aa4e"))
                cardView.setOnClickListener {
                    clickListner.onPointClick(position, 3)
                }
            } else if (Integer.parseInt(currentEvent.commitStatus) == 4) {
                headTv.setBackgroundResource(R.drawable.bg_points_head_gray)
                circleRl.setBackgroundResource(R.drawable.bg_points_circle_gray)
                lineIv.setBackgroundResource(R.mipmap.bg_gray_horizontal)
                addPhotoTv.visibility = View.GONE
                stausTv.visibility = View.GONE
                invalidIv.visibility = View.VISIBLE
                val drawable = Util.getResDrawable(context, R.drawable.icon_flag_gray)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable, null, null, null)
                courtTv.compoundDrawablePadding = 8
                courtTv.setTextColor(Color.parseColor("#999999"))
                cardView.setOnClickListener {
                    clickListner.onPointClick(position, 2)
                }
            } else if (Integer.parseInt(currentEvent.commitStatus) == 5) {
                headTv.setBackgroundResource(R.drawable.bg_points_head_gray)
                circleRl.setBackgroundResource(R.drawable.bg_points_circle_gray)
                lineIv.setBackgroundResource(R.mipmap.bg_gray_horizontal)
                addPhotoTv.visibility = View.GONE
                stausTv.visibility = View.VISIBLE
                stausTv.text = "已放弃"
                stausTv.setBackgroundResource(R.mipmap.bg_points_gray)
                val drawable = Util.getResDrawable(context, R.drawable.icon_flag_gray)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable, null, null, null)
                courtTv.compoundDrawablePadding = 8
                courtTv.setTextColor(Color.parseColor("#999999"))
                cardView.setOnClickListener {
                    clickListner.onPointClick(position, 2)
                }
            } else {
                headTv.setBackgroundResource(R.drawable.bg_points_head_blue)
                circleRl.setBackgroundResource(R.drawable.bg_points_circle_bule)
                lineIv.setBackgroundResource(R.mipmap.bg_bule_horizontal)
                addPhotoTv.visibility = View.GONE
                stausTv.visibility = View.GONE
                val drawable = Util.getResDrawable(context, R.drawable.icon_flag_bule)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable, null, null, null)
                courtTv.compoundDrawablePadding = 8
                courtTv.setTextColor(Color.parseColor("#37b9ff"))
                cardView.setOnClickListener {
                    clickListner.onPointClick(position, 0)
                }
            }
        }
    }

    /**
     * Implemented by the host to handle card clicks. position is the adapter index captured when
     * the card was bound. type is 0, 1, 2 or 3, chosen by the branch in bindData.
     */
    interface OnPointItemClickListner {
        fun onPointClick(position: Int, type: Int)
    }
    /**
     * Called only from the add-photo view, which is visible only when commitStatus is 2.
     */
    interface OnAddPhotoClickListner{
        fun onAddPhoto(position: Int)
    }
}
