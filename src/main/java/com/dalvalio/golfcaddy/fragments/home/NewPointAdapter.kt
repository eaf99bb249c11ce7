/*
 * Feeds a RecyclerView with one card per CurrentEvent from the caller's LinkedList, inflating
 * item_newpoints for each row and letting NewPointHolder fill it in. bindData picks one visual
 * state from the event's status and commitStatus, tested in a fixed order. It then restyles every
 * view in the card, so a recycled holder carries nothing over from its previous row. Taps are not
 * handled here: the card reports its adapter position and a numeric type code to
 * OnPointItemClickListner, and the add-photo button reports the position to
 * OnAddPhotoClickListner. The adapter reads the list only by index and keeps no copy, so the owner
 * must notify the adapter after changing the list.
 */
package com.dalvalio.golfcaddy.fragments.home

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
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
 * Holds only the caller's list, context and two listeners, so getItemCount and onBindViewHolder
 * read the list as it is when RecyclerView asks. Every holder uses the context passed here, not
 * the parent's, for drawables, sizes and toasts.
 */
class NewPointAdapter(val context: Context,
                      val currentEventList:LinkedList<CurrentEvent>,
                      val clickListner:NewPointAdapter.OnPointItemClickListner,
                      val addPhotoListener:NewPointAdapter.OnAddPhotoClickListner)
    :RecyclerView.Adapter<NewPointAdapter.NewPointHolder>(){

    /**
     * Row count equals list size; an empty list shows no cards.
     */
    override fun getItemCount(): Int {
        return currentEventList.size
    }

    /**
     * This older signature types the holder as nullable; a null holder is skipped rather than
     * bound.
     */
    override fun onBindViewHolder(holder: NewPointHolder?, position: Int) {
        if (holder==null){
            return
        }

        // The position comes from RecyclerView and is used directly as a list index, so it must be
        // below the list size or get throws IndexOutOfBoundsException.
        var point = currentEventList.get(position)
        // The position is passed along so the click listeners can report which row was tapped.
        holder.bindData(point,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): NewPointHolder {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's root parameters are resolved against it.
        var view = LayoutInflater.from(parent?.context).inflate(R.layout.item_newpoints,parent,false)

        // Every holder gets the adapter's own context and listeners, so all rows report to the
        // same two callbacks.
        return NewPointHolder(context,view,clickListner,addPhotoListener)
    }

    /**
     * Called only from the add-photo button, which bindData shows only when commitStatus is 2.
     */
    interface OnAddPhotoClickListner{
        fun onAddPhoto(position: Int)
    }

    /**
     * type is a code chosen in bindData: 0 to 3 when eventManageId is 1, 4 to 7 otherwise, and 99
     * for the status 99 branch. The final else branch always sends 4.
     */
    interface OnPointItemClickListner{
        fun onPointClick(position:Int,type:Int)
    }

    /**
     * Looks up every view once at construction and keeps the references, so binding only sets
     * properties. Each lookup is cast with as, so a layout that lacks one of these ids or gives it
     * another view type fails when the holder is created.
     */
    class NewPointHolder(val context:Context,
                         item:View,
                         val clickListner:OnPointItemClickListner,
                         val addPhotoListener: OnAddPhotoClickListner):RecyclerView.ViewHolder(item){

        //状态标签
        private var statusTv = item.findViewById(R.id.item_points_statusTv) as TextView
        //时间
        private var timeTv = item.findViewById(R.id.item_points_timeTv) as TextView
        //第几洞圆形布局
        private var layout = item.findViewById(R.id.item_points_layout) as RelativeLayout
        //杆数
        private var poleTv  = item.findViewById(R.id.item_newPoint_poleTv) as TextView
        //第几洞
        private var holeTv = item.findViewById(R.id.item_newPoint_holeTv) as TextView
        // 球场
        private var courtTv = item.findViewById(R.id.item_newPoint_courtTv) as TextView

        /**
         * Card body background: light grey for rows shown as inactive, white for active or
         * finished ones.
         */
        private var bgLayout = item.findViewById(R.id.item_points_bgLayout) as RelativeLayout

        /**
         * Visible only in the commitStatus 4 branch.
         */
        private var invalidIv = item.findViewById(R.id.item_newPoint_invalidIv) as ImageView

        /**
         * Name strip. Depending on the branch, its background is set as a plain colour or as a
         * drawable, and either call replaces whatever the previous bind set.
         */
        private var nameTv = item.findViewById(R.id.item_newPoint_nameTv) as TextView

        /**
         * Declared as a TextView although it acts as the add-photo button; only the commitStatus 2
         * branch makes it visible.
         */
        private var addPhotoIbn = item.findViewById(R.id.item_newPoint_addPhotoIbn) as TextView

        /**
         * Whole-card click target. Every branch installs a new listener, so a recycled card never
         * keeps the previous row's action.
         */
        private var cardView = item.findViewById(R.id.item_newPoint_cardView) as CardView

        /**
         * Sets the plain text fields once, then restyles backgrounds, visibility, colours, the
         * flag icon and the stroke span per branch. Branches are tested in this order: status 1,
         * then status 2 with commitStatus 0, then commitStatus 1 to 5 whatever the status, then
         * status 99, else the blue default. So an event with status 99 and commitStatus 2 lands in
         * the green finished branch, not the 99 branch.
         */
        fun bindData(currentEvent:CurrentEvent,position: Int){
            nameTv.setText(currentEvent.name)
            // The stroke count gets a trailing 杆, and the spans below address it through
            // stroke.length. With stroke "72" the text is "72杆", so the size span covers index 2
            // to 3 and the colour span covers 0 to 3.
            var pointss = SpannableString(currentEvent.stroke+"杆")
            holeTv.setText(currentEvent.holeNum+"/"+currentEvent.holeTotal)
            // Both court names are joined with a spaced vertical bar.
            courtTv.setText(currentEvent.frontCourt+"  |  "+currentEvent.afterCourt)
            timeTv.setText(currentEvent.raceDate)
            // Reset before branching because only the commitStatus 4 branch turns it back on;
            // without this a recycled row would keep the image.
            invalidIv.visibility = View.GONE

            // status 为比赛状态，commitStatus 为成绩提交状态
            if (currentEvent.status.toInt()==1){  //未开始

                // Grey not-started style, also used by commitStatus 4, commitStatus 5 and status
                // 99: white name strip, white circle, grey card and grey text.
                nameTv.setBackgroundColor(Color.parseColor("#ffffff"))
                layout.setBackgroundResource(R.drawable.bg_pointcircle_white)
                bgLayout.setBackgroundColor(Color.parseColor("#dedede"))

                addPhotoIbn.visibility = View.GONE
                statusTv.visibility = View.GONE

                // setBounds is needed because setCompoundDrawables draws the drawable with its
                // current bounds; with empty bounds the flag icon would not appear.
                var drawable = Util.getResDrawable(context,R.drawable.icon_flag_gray)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable,null,null,null)
                // The icon-to-text gap of 8 is in pixels and is not scaled for screen density.
                courtTv.setCompoundDrawablePadding(8)
                courtTv.setTextColor(Color.parseColor("#999999"))
                courtTv.visibility = View.VISIBLE

                timeTv.setTextColor(Color.parseColor("#999999"))
                nameTv.setTextColor(Color.parseColor("#999999"))
                holeTv.setTextColor(Color.parseColor("#999999"))
                // Converts 21sp to pixels using the device's scaled density, then truncates; at a
                // scaled density of 3.0 this gives 63 pixels.
                var textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,21f,context.resources.displayMetrics).toInt()
                // AbsoluteSizeSpan with one argument takes pixels, so only the trailing 杆 is drawn
                // at the converted size while the digits keep poleTv's own size.
                pointss.setSpan(AbsoluteSizeSpan(textSize),currentEvent.stroke.length,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // One colour span covers the digits and 杆 together and uses the branch's accent
                // colour.
                pointss.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                poleTv.setText(pointss)

                // A not-started event only shows a toast and never calls the click listener.
                cardView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        Util.showToast(context,"比赛还未开始噢~")
                    }
                })


            }else if (currentEvent.status.toInt()==2&&currentEvent.commitStatus.toInt()==0){   //进行中的比赛

                // Blue in-progress style: blue name strip and circle on a white card, with no
                // status label.
                nameTv.setBackgroundResource(R.drawable.bg_newpoint_bottom_bule)
                layout.setBackgroundResource(R.drawable.bg_pointcircle_bule)
                bgLayout.setBackgroundColor(Color.parseColor("#ffffff"))

                addPhotoIbn.visibility = View.GONE
                statusTv.visibility = View.GONE

                var drawable = Util.getResDrawable(context,R.drawable.icon_flag_bule)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable,null,null,null)
                courtTv.setCompoundDrawablePadding(8)
                courtTv.setTextColor(Color.parseColor("#37b9ff"))
                courtTv.visibility = View.VISIBLE

                timeTv.setTextColor(Color.parseColor("#999999"))
                nameTv.setTextColor(Color.parseColor("#ffffff"))
                holeTv.setTextColor(Color.parseColor("#37b9ff"))
                var textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,21f,context.resources.displayMetrics).toInt()
                pointss.setSpan(AbsoluteSizeSpan(textSize),currentEvent.stroke.length,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                pointss.setSpan(ForegroundColorSpan(Color.parseColor("#37b9ff")),0,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                poleTv.setText(pointss)

                // Reports type 0 when eventManageId is 1, otherwise 4.
                cardView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (currentEvent.eventManageId==1)
                            clickListner.onPointClick(position,0)
                        else
                            clickListner.onPointClick(position,4)
                    }
                })

            }else if (currentEvent.commitStatus.toInt()==1){

                // Same blue look as in-progress, plus a blue status label reading 未完成.
                nameTv.setBackgroundResource(R.drawable.bg_newpoint_bottom_bule)
                layout.setBackgroundResource(R.drawable.bg_pointcircle_bule)
                bgLayout.setBackgroundColor(Color.parseColor("#ffffff"))

                addPhotoIbn.visibility = View.GONE
                statusTv.visibility = View.VISIBLE
                statusTv.setBackgroundResource(R.drawable.bg_newpoint_status_bule)
                statusTv.setText("未完成")

                var drawable = Util.getResDrawable(context,R.drawable.icon_flag_bule)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable,null,null,null)
                courtTv.setCompoundDrawablePadding(8)
                courtTv.setTextColor(Color.parseColor("#37b9ff"))
                courtTv.visibility = View.VISIBLE

                timeTv.setTextColor(Color.parseColor("#999999"))
                nameTv.setTextColor(Color.parseColor("#ffffff"))
                holeTv.setTextColor(Color.parseColor("#37b9ff"))

                var textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,21f,context.resources.displayMetrics).toInt()
                pointss.setSpan(AbsoluteSizeSpan(textSize),currentEvent.stroke.length,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                pointss.setSpan(ForegroundColorSpan(Color.parseColor("#37b9ff")),0,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                poleTv.setText(pointss)

                // Reports type 1 when eventManageId is 1, otherwise 5.
                cardView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (currentEvent.eventManageId==1)
                            clickListner.onPointClick(position,1)
                        else
                            clickListner.onPointClick(position,5)
                    }
                })

            }else if (currentEvent.commitStatus.toInt()==2){

                // Green finished style with the label 已完成; this is the only branch that shows the
                // add-photo button.
                nameTv.setBackgroundResource(R.drawable.bg_newpoint_bottom_green)
                layout.setBackgroundResource(R.drawable.bg_pointcircle_green)
                bgLayout.setBackgroundColor(Color.parseColor("#ffffff"))

                addPhotoIbn.visibility = View.VISIBLE
                statusTv.visibility = View.VISIBLE
                statusTv.setBackgroundResource(R.drawable.bg_newpoint_status_green)
                statusTv.setText("已完成")

                var drawable = Util.getResDrawable(context,R.drawable.icon_flag_green)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable,null,null,null)
                courtTv.setCompoundDrawablePadding(8)
                courtTv.setTextColor(Color.parseColor("#00aa4e"))
                courtTv.visibility = View.VISIBLE

                timeTv.setTextColor(Color.parseColor("#999999"))
                nameTv.setTextColor(Color.parseColor("#ffffff"))
                holeTv.setTextColor(Color.parseColor("#00aa4e"))

                var textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,21f,context.resources.displayMetrics).toInt()
                pointss.setSpan(AbsoluteSizeSpan(textSize),currentEvent.stroke.length,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                pointss.setSpan(ForegroundColorSpan(Color.parseColor("#00aa4e")),0,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                poleTv.setText(pointss)

                // Reports type 2 when eventManageId is 1, otherwise 6.
                cardView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (currentEvent.eventManageId==1)
                            clickListner.onPointClick(position,2)
                        else
                            clickListner.onPointClick(position,6)
                    }
                })

                // This listener is installed only here. On a recycled row it stays attached, but
                // every other branch sets the button to GONE, and a GONE view receives no clicks.
                addPhotoIbn.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        addPhotoListener.onAddPhoto(position)
                    }
                })

            }else if (currentEvent.commitStatus.toInt()==3){

                // Same green look and label as commitStatus 2, but the add-photo button stays
                // hidden.
                nameTv.setBackgroundResource(R.drawable.bg_newpoint_bottom_green)
                layout.setBackgroundResource(R.drawable.bg_pointcircle_green)
                bgLayout.setBackgroundColor(Color.parseColor("#ffffff"))

                addPhotoIbn.visibility = View.GONE
                statusTv.visibility = View.VISIBLE
                statusTv.setBackgroundResource(R.drawable.bg_newpoint_status_green)
                statusTv.setText("已完成")

                var drawable = Util.getResDrawable(context,R.drawable.icon_flag_green)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable,null,null,null)
                courtTv.setCompoundDrawablePadding(8)
                courtTv.setTextColor(Color.parseColor("#00aa4e"))
                courtTv.visibility = View.VISIBLE

                timeTv.setTextColor(Color.parseColor("#999999"))
                nameTv.setTextColor(Color.parseColor("#ffffff"))
                holeTv.setTextColor(Color.parseColor("#00aa4e"))

                var textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,21f,context.resources.displayMetrics).toInt()
                pointss.setSpan(AbsoluteSizeSpan(textSize),currentEvent.stroke.length,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                pointss.setSpan(ForegroundColorSpan(Color.parseColor("#00aa4e")),0,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                poleTv.setText(pointss)

                // Reports type 3 when eventManageId is 1, otherwise 7.
                cardView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (currentEvent.eventManageId==1)
                            clickListner.onPointClick(position,3)
                        else
                            clickListner.onPointClick(position,7)
                    }
                })

            }else if (currentEvent.commitStatus.toInt()==4){  //未通过

                // Grey style that shows the invalid image instead of a status label.
                nameTv.setBackgroundColor(Color.parseColor("#ffffff"))
                layout.setBackgroundResource(R.drawable.bg_pointcircle_white)
                bgLayout.setBackgroundColor(Color.parseColor("#dedede"))

                addPhotoIbn.visibility = View.GONE
                statusTv.visibility = View.GONE
                invalidIv.visibility = View.VISIBLE

                var drawable = Util.getResDrawable(context,R.drawable.icon_flag_gray)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable,null,null,null)
                courtTv.setCompoundDrawablePadding(8)
                courtTv.setTextColor(Color.parseColor("#999999"))
                courtTv.visibility = View.VISIBLE

                timeTv.setTextColor(Color.parseColor("#999999"))
                nameTv.setTextColor(Color.parseColor("#999999"))
                holeTv.setTextColor(Color.parseColor("#999999"))

                var textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,21f,context.resources.displayMetrics).toInt()

                pointss.setSpan(AbsoluteSizeSpan(textSize),currentEvent.stroke.length,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                pointss.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                poleTv.setText(pointss)

                // Sends the same codes, 2 or 6, as the commitStatus 2 branch, so the listener
                // cannot tell the two apart by type alone.
                cardView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (currentEvent.eventManageId==1)
                            clickListner.onPointClick(position,2)
                        else
                            clickListner.onPointClick(position,6)
                    }
                })
            }else if (currentEvent.commitStatus.toInt()==5){   //已放弃

                // Grey style with a grey status label reading 已放弃.
                nameTv.setBackgroundColor(Color.parseColor("#ffffff"))
                layout.setBackgroundResource(R.drawable.bg_pointcircle_white)
                bgLayout.setBackgroundColor(Color.parseColor("#dedede"))

                addPhotoIbn.visibility = View.GONE
                statusTv.visibility = View.VISIBLE
                statusTv.setBackgroundResource(R.drawable.bg_newpoint_status_gray)
                statusTv.setText("已放弃")


                var drawable = Util.getResDrawable(context,R.drawable.icon_flag_gray)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable,null,null,null)
                courtTv.setCompoundDrawablePadding(8)
                courtTv.setTextColor(Color.parseColor("#999999"))
                courtTv.visibility = View.VISIBLE

                timeTv.setTextColor(Color.parseColor("#999999"))
                nameTv.setTextColor(Color.parseColor("#999999"))
                holeTv.setTextColor(Color.parseColor("#999999"))

                var textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,21f,context.resources.displayMetrics).toInt()

                pointss.setSpan(AbsoluteSizeSpan(textSize),currentEvent.stroke.length,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                pointss.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                poleTv.setText(pointss)

                // Also reports 2 or 6, the same codes as commitStatus 2 and 4.
                cardView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (currentEvent.eventManageId==1)
                            clickListner.onPointClick(position,2)
                        else
                            clickListner.onPointClick(position,6)
                    }
                })

            }else if (currentEvent.status.toInt()==99){

                // Reached only when status is 99 and commitStatus is none of 1 to 5. It uses the
                // grey style and is the only branch that hides the court line.
                nameTv.setBackgroundColor(Color.parseColor("#ffffff"))
                layout.setBackgroundResource(R.drawable.bg_pointcircle_white)
                bgLayout.setBackgroundColor(Color.parseColor("#dedede"))

                addPhotoIbn.visibility = View.GONE
                statusTv.visibility = View.GONE
                invalidIv.visibility = View.GONE

                var drawable = Util.getResDrawable(context,R.drawable.icon_flag_gray)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable,null,null,null)
                courtTv.setCompoundDrawablePadding(8)
                courtTv.setTextColor(Color.parseColor("#999999"))
                courtTv.visibility = View.GONE

                timeTv.setTextColor(Color.parseColor("#999999"))
                nameTv.setTextColor(Color.parseColor("#999999"))
                holeTv.setTextColor(Color.parseColor("#999999"))

                var textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,21f,context.resources.displayMetrics).toInt()

                pointss.setSpan(AbsoluteSizeSpan(textSize),currentEvent.stroke.length,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                pointss.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                poleTv.setText(pointss)

                // Reports 99 whatever the eventManageId.
                cardView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        clickListner.onPointClick(position,99)
                    }
                })

            }else {

                // Fallback for every other combination, such as status 2 with commitStatus 6, or
                // status 3 with commitStatus 0. It is styled like the in-progress branch.
                nameTv.setBackgroundResource(R.drawable.bg_newpoint_bottom_bule)
                layout.setBackgroundResource(R.drawable.bg_pointcircle_bule)
                bgLayout.setBackgroundColor(Color.parseColor("#ffffff"))

                addPhotoIbn.visibility = View.GONE
                statusTv.visibility = View.GONE

                var drawable = Util.getResDrawable(context,R.drawable.icon_flag_bule)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                courtTv.setCompoundDrawables(drawable,null,null,null)
                courtTv.setCompoundDrawablePadding(8)
                courtTv.setTextColor(Color.parseColor("#37b9ff"))
                courtTv.visibility = View.VISIBLE

                timeTv.setTextColor(Color.parseColor("#999999"))
                nameTv.setTextColor(Color.parseColor("#ffffff"))
                holeTv.setTextColor(Color.parseColor("#37b9ff"))

                var textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,21f,context.resources.displayMetrics).toInt()
                pointss.setSpan(AbsoluteSizeSpan(textSize),currentEvent.stroke.length,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                pointss.setSpan(ForegroundColorSpan(Color.parseColor("#37b9ff")),0,currentEvent.stroke.length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                poleTv.setText(pointss)

                // Unlike the in-progress branch, this always reports type 4 without checking
                // eventManageId.
                cardView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        clickListner.onPointClick(position,4)
                    }
                })

            }

        }

    }

}
