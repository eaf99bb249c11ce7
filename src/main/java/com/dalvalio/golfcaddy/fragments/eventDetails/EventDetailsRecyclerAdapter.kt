/*
 * Fills a RecyclerView list for one event, where each row shows a packet of one or two player
 * groups taken from a LinkedList of PlayerPacketResult. The adapter only creates holders and
 * forwards each packet with its position, and EventDetailsHolder.bindData does all the work. For
 * each group it reads the numeric state string and picks text colours, icons, backgrounds, the
 * label of that group's action area and what a tap does. Follow taps go back through
 * onAttentionListener with the group's teamId. Scoring taps start NewScorecardActicity or
 * ScorecardShowActicity directly, passing the event id, team ids and combined member list.
 * Action-area taps first check Token.getTokenStr() and open LoginActivity when it is empty, and so
 * does the card tap that leads to NewScorecardActicity.
 */
package com.dalvalio.golfcaddy.fragments.eventDetails

import android.content.Context
import android.content.Intent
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
import com.dalvalio.golfcaddy.activitys.LoginActivity
import com.dalvalio.golfcaddy.activitys.NewScorecardActicity
import com.dalvalio.golfcaddy.activitys.ScorecardShowActicity
import com.dalvalio.golfcaddy.data.Members
import com.dalvalio.golfcaddy.data.PlayerPacketResult
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.Util

import java.util.LinkedList

/**
 * The eventId and context are handed to every holder. The eventId goes into each scorecard Intent,
 * and the context both loads drawables and starts activities. The list is read by position on each
 * bind and its size is the row count, so changes to it only show after the usual RecyclerView
 * notify calls.
 */
class EventDetailsRecyclerAdapter(val eventId: String,
                                  val attentionClick: EventDetailsRecyclerAdapter.onAttentionListener,
                                  val playerPacketList: LinkedList<PlayerPacketResult>,
                                  val context: Context) : RecyclerView.Adapter<EventDetailsRecyclerAdapter.EventDetailsHolder>() {
    /**
     * Callback the hosting screen implements to change a group's follow status; the holder calls
     * it only when the token string is non-empty.
     */
    interface onAttentionListener {
        /**
         * The action sent is the opposite of the group's current state: state 0 sends "1" and
         * state 1 sends "0". The teamId is the teamId of the tapped group.
         */
        fun onAttention(action: String, teamId: String)
    }

    /**
     * One row per PlayerPacketResult; an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return playerPacketList.size;
    }

    /**
     * Inflates item_eventdetails without attaching it to parent (the false argument), because
     * RecyclerView attaches rows itself. The listener, event id and adapter context are handed on
     * so each holder can act on taps without reaching back into the adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): EventDetailsHolder {
        return EventDetailsHolder(attentionClick, eventId, LayoutInflater.from(parent?.getContext()).inflate(R.layout.item_eventdetails, parent, false), context)
    }

    /**
     * The holder is nullable only in this override's signature; a null holder makes the bind a
     * no-op. The position is passed on because bindData treats row 0 specially for the card tap.
     */
    override fun onBindViewHolder(holder: EventDetailsHolder?, position: Int) {
        holder?.bindData(playerPacketList[position], position)
    }

    /**
     * Looks up every row view once at construction, so each later bindData call only sets
     * properties. Because RecyclerView reuses holders, whatever one bind leaves on these views
     * (colours, visibility, click listeners) stays until another bind overwrites it.
     */
    class EventDetailsHolder(val attentionClick: EventDetailsRecyclerAdapter.onAttentionListener, val eventId: String, val view: View, val context: Context) : RecyclerView.ViewHolder(view) {
        /**
         * The whole card; bindData always replaces its click listener, choosing between starting a
         * scorecard entry and opening a scorecard view.
         */
        private val itemCardLayout: CardView = view.findViewById(R.id.item_eventdetalis_cv) as CardView
        /**
         * Name slots: the first two hold group[0]'s first two members and the last two hold
         * group[1]'s, or are blanked when the packet has a single group.
         */
        private val playoneTv = view.findViewById(R.id.item_eventdetalis_playone_tv) as TextView
        private val playtwoTv = view.findViewById(R.id.item_eventdetalis_playtwo_tv) as TextView
        private val playthreeTv = view.findViewById(R.id.item_eventdetalis_playthree_tv) as TextView
        private val playfourTv = view.findViewById(R.id.item_eventdetalis_playfour_tv) as TextView

        /**
         * Player icons beside each name; the third and fourth are hidden for single-group packets
         * and shown again when a second group is bound.
         */
        private val playoneIv = view.findViewById(R.id.item_eventdetalis_playone_iv) as ImageView
        private val playtwoIv = view.findViewById(R.id.item_eventdetalis_playtwo_iv) as ImageView
        private val playthreeIv = view.findViewById(R.id.item_eventdetalis_playthree_iv) as ImageView
        private val playfourIv = view.findViewById(R.id.item_eventdetalis_playfour_iv) as ImageView

        /**
         * leftHeadIv and rightHeadIv take their group's state colour as background. verticalIv and
         * horizontalIv are shared by both groups, so the group styled last decides their image.
         */
        private val leftHeadIv = view.findViewById(R.id.item_eventdetalis_head_left_iv) as ImageView
        private val rightHeadIv = view.findViewById(R.id.item_eventdetalis_head_right_iv) as ImageView
        private val verticalIv = view.findViewById(R.id.item_eventdetalis_vertical_iv) as ImageView
        private val horizontalIv = view.findViewById(R.id.item_eventdetalis_horizontal_iv) as ImageView

        /**
         * Action areas for group[0] (One) and group[1] (Two). Each text view shows the state label
         * and icon, and the RelativeLayout around it takes the tap.
         */
        private val attentionOneTv = view.findViewById(R.id.item_eventdetalis_attention_one_tv) as TextView
        private val attentionOneRl = view.findViewById(R.id.item_eventdetalis_attention_one_rl) as RelativeLayout
        private val attentionTwoTv = view.findViewById(R.id.item_eventdetalis_attention_two_tv) as TextView
        private val attentionTwoRl = view.findViewById(R.id.item_eventdetalis_attention_two_rl) as RelativeLayout

        /**
         * Builds the whole row from playerPacket.group: a size of 2 runs the two-group branch, a
         * size of 1 runs the single-group branch, and the card listener at the end runs for any
         * size. Only members[0] and members[1] are shown per group, so each shown group needs at
         * least two members. States 0, 1, 3 and 4 are styled, and any other value leaves that
         * group's views as the last bind set them.
         */
        fun bindData(playerPacket: PlayerPacketResult, position: Int) {
            // Read before the size checks and used only for the card-tap choice at the end. It
            // needs a non-empty group list and a state string that Integer.parseInt accepts;
            // otherwise an index exception or NumberFormatException is thrown here.
            val state = Integer.parseInt(playerPacket.group[0].state)
            // Two groups: the left half (names one and two, leftHeadIv, action area One) follows
            // group[0], and the right half follows group[1].
            if (playerPacket.group.size == 2) {
                playoneTv.text = playerPacket.group[0].members[0].name
                playtwoTv.text = playerPacket.group[0].members[1].name
                playthreeTv.text = playerPacket.group[1].members[0].name
                playfourTv.text = playerPacket.group[1].members[1].name

                // Styles the left half from group[0]'s state, the same value as state above,
                // parsed again.
                when (Integer.parseInt(playerPacket.group[0].state)) {
                /*runnging*/
                    0 -> {
                        // States 0 and 1 share the #00aa4e name colour, plain player icons and
                        // green background images; they differ only in the action area.
                        playoneTv.setTextColor(Color.parseColor("#00aa4e"))
                        playtwoTv.setTextColor(Color.parseColor("#00aa4e"))
                        playoneIv.setImageResource(R.mipmap.icon_players)
                        playtwoIv.setImageResource(R.mipmap.icon_players)
                        leftHeadIv.setBackgroundColor(Color.parseColor("#00aa4e"))
                        verticalIv.setImageResource(R.mipmap.bg_green_vertical)
                        horizontalIv.setImageResource(R.mipmap.bg_green_horizontal)
                        attentionOneTv.text = "关注"
                        attentionOneTv.setTextColor(Color.parseColor("#333333"))
                        val drawable = Util.getResDrawable(context, R.mipmap.icon_attention_gray)
                        // setCompoundDrawables draws a drawable with the bounds it already has, so
                        // a newly loaded drawable needs its bounds set or it shows nothing. The
                        // minimum width and height give its natural size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//在 setCompoundDrawables() 之前先调用此方法
                        attentionOneTv.setCompoundDrawables(drawable, null, null, null);
                        attentionOneTv.setCompoundDrawablePadding(8);
                        // Replaces any listener a previous bind left on this recycled area, so the
                        // tap always acts on the packet now bound.
                        attentionOneRl.setOnClickListener {
                            if (Token.getTokenStr() == "") {
                                val intent = Intent(context, LoginActivity::class.java)
                                context.startActivity(intent)
                            } else {
                                // In state 0 the tap sends "1" together with group[0].teamId to
                                // the host's onAttention.
                                attentionClick.onAttention("1", playerPacket.group[0].teamId)
                            }
                        }
                    }
                /*follow*/
                    1 -> {
                        // State 1 keeps the state 0 styling but shows the "已关注" label in #fb6b69
                        // with the red attention icon.
                        playoneTv.setTextColor(Color.parseColor("#00aa4e"))
                        playtwoTv.setTextColor(Color.parseColor("#00aa4e"))
                        playoneIv.setImageResource(R.mipmap.icon_players)
                        playtwoIv.setImageResource(R.mipmap.icon_players)
                        leftHeadIv.setBackgroundColor(Color.parseColor("#00aa4e"))
                        verticalIv.setImageResource(R.mipmap.bg_green_vertical)
                        horizontalIv.setImageResource(R.mipmap.bg_green_horizontal)
                        attentionOneTv.text = "已关注"
                        attentionOneTv.setTextColor(Color.parseColor("#fb6b69"))
                        val drawable = Util.getResDrawable(context, R.mipmap.icon_attention_red)

                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//在 setCompoundDrawables() 之前先调用此方法
                        attentionOneTv.setCompoundDrawables(drawable, null, null, null);
                        attentionOneTv.setCompoundDrawablePadding(8);
                        attentionOneRl.setOnClickListener {
                            if (Token.getTokenStr() == "") {
                                val intent = Intent(context, LoginActivity::class.java)
                                context.startActivity(intent)
                            } else {
                                // In state 1 the tap sends "0", the opposite of the "1" sent from
                                // state 0, again with group[0].teamId.
                                attentionClick.onAttention("0", playerPacket.group[0].teamId)
                            }
                        }
                    }
                /*game*/
                    3 -> {
                        // State 3 turns the left half #ff9d00 with orange player icons and
                        // switches the shared backgrounds to the gray images. The action area
                        // becomes a scoring entry point instead of a follow toggle.
                        playoneTv.setTextColor(Color.parseColor("#ff9d00"))
                        playtwoTv.setTextColor(Color.parseColor("#ff9d00"))
                        playoneIv.setImageResource(R.mipmap.icon_players_orange)
                        playtwoIv.setImageResource(R.mipmap.icon_players_orange)
                        leftHeadIv.setBackgroundColor(Color.parseColor("#ff9d00"))
                        verticalIv.setImageResource(R.mipmap.bg_gray_vertical)
                        horizontalIv.setImageResource(R.mipmap.bg_gray_horizontal)
                        attentionOneTv.text = "记分"
                        attentionOneTv.setTextColor(Color.parseColor("#ff9d00"))
                        val drawable = Util.getResDrawable(context, R.mipmap.icon_points)
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//在 setCompoundDrawables() 之前先调用此方法
                        attentionOneTv.setCompoundDrawables(drawable, null, null, null);
                        attentionOneTv.setCompoundDrawablePadding(8);
                        attentionOneTv.visibility = View.VISIBLE
                        // With a token, this tap opens NewScorecardActicity for both groups of
                        // this packet rather than calling the listener.
                        attentionOneRl.setOnClickListener {
                            if (Token.getTokenStr() == "") {
                                val intent = Intent(context, LoginActivity::class.java)
                                context.startActivity(intent)
                            } else {
                                // The extras carry the event, both team ids in group order, and
                                // under "Members" the members of group[0] followed by those of
                                // group[1]. For example, two groups of two members each give a
                                // four-member list with group[0]'s pair first.
                                val intent = Intent(context, NewScorecardActicity::class.java)
                                intent.putExtra("eventId", eventId)
                                intent.putExtra("teamOneId", playerPacket.group[0].teamId)
                                intent.putExtra("teamTwoId", playerPacket.group[1].teamId)
                                var memberList = LinkedList<Members>()
                                memberList.addAll(playerPacket.group[0].members)
                                memberList.addAll(playerPacket.group[1].members)
                                // putExtra resolves to the Serializable overload because
                                // LinkedList implements Serializable, so each Members element must
                                // also be serializable when the Intent is delivered.
                                intent.putExtra("Members", memberList)
                                context.startActivity(intent)
                            }
                        }
                    }
                /*game end*/
                    4 -> {
                        // State 4 keeps the state 3 colours and backgrounds but labels the area
                        // "记分完成". Its tap opens ScorecardShowActicity instead of
                        // NewScorecardActicity.
                        playoneTv.setTextColor(Color.parseColor("#ff9d00"))
                        playtwoTv.setTextColor(Color.parseColor("#ff9d00"))
                        playoneIv.setImageResource(R.mipmap.icon_players_orange)
                        playtwoIv.setImageResource(R.mipmap.icon_players_orange)
                        leftHeadIv.setBackgroundColor(Color.parseColor("#ff9d00"))
                        verticalIv.setImageResource(R.mipmap.bg_gray_vertical)
                        horizontalIv.setImageResource(R.mipmap.bg_gray_horizontal)
                        attentionOneTv.text = "记分完成"
                        attentionOneTv.setTextColor(Color.parseColor("#ff9d00"))
                        val drawable = Util.getResDrawable(context, R.mipmap.icon_points)

                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//在 setCompoundDrawables() 之前先调用此方法
                        // Clearing all four compound drawables removes any icon an earlier bind
                        // left on this recycled view, so state 4 shows text only.
                        attentionOneTv.setCompoundDrawables(null, null, null, null);
                        attentionOneTv.setCompoundDrawablePadding(8);
                        attentionOneTv.setVisibility(View.VISIBLE);
                        attentionOneRl.setOnClickListener {
                            if (Token.getTokenStr() == "") {
                                val intent = Intent(context, LoginActivity::class.java)
                                context.startActivity(intent)
                            } else {
                                // Uses the same extras as the state 3 tap, so the viewer receives
                                // the event, both team ids and the combined members of group[0]
                                // then group[1].
                                val intent = Intent(context, ScorecardShowActicity::class.java)
                                intent.putExtra("eventId", eventId)
                                intent.putExtra("teamOneId", playerPacket.group[0].teamId)
                                intent.putExtra("teamTwoId", playerPacket.group[1].teamId)
                                var memberList = LinkedList<Members>()
                                memberList.addAll(playerPacket.group[0].members)
                                memberList.addAll(playerPacket.group[1].members)
                                intent.putExtra("Members", memberList)
                                context.startActivity(intent)
                            }
                        }
                    }
                    else -> {
                    }
                }
                // Styles the right half from group[1]'s own state, which can differ from
                // group[0]'s. Because this block runs after the left one, its verticalIv and
                // horizontalIv images are the ones that stay. For example, group[0] in state 0
                // with group[1] in state 3 ends with the gray background images.
                when (Integer.parseInt(playerPacket.group[1].state)) {
                /*runnging*/
                    0 -> {
                        playthreeTv.setTextColor(Color.parseColor("#00aa4e"))
                        playfourTv.setTextColor(Color.parseColor("#00aa4e"))
                        playthreeIv.setImageResource(R.mipmap.icon_players)
                        playfourIv.setImageResource(R.mipmap.icon_players)
                        // Set visible because the single-group branch hides these icons, and this
                        // holder may last have shown a one-group packet.
                        playthreeIv.visibility=View.VISIBLE
                        playfourIv.visibility=View.VISIBLE
                        rightHeadIv.setBackgroundColor(Color.parseColor("#00aa4e"))
                        verticalIv.setImageResource(R.mipmap.bg_green_vertical)
                        horizontalIv.setImageResource(R.mipmap.bg_green_horizontal)
                        attentionTwoTv.text = "关注"
                        // Made visible again because states 3 and 4 below, and the single-group
                        // branch, set attentionTwoTv to GONE.
                        attentionTwoTv.visibility = View.VISIBLE
                        attentionTwoTv.setTextColor(Color.parseColor("#333333"))
                        val drawable = Util.getResDrawable(context, R.mipmap.icon_attention_gray)
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//在 setCompoundDrawables() 之前先调用此方法
                        attentionTwoTv.setCompoundDrawables(drawable, null, null, null);
                        attentionTwoTv.setCompoundDrawablePadding(8);
                        attentionTwoRl.setOnClickListener {
                            if (Token.getTokenStr() == "") {
                                val intent = Intent(context, LoginActivity::class.java)
                                context.startActivity(intent)
                            } else {
                                // In state 0 the right tap sends "1" with group[1].teamId, so
                                // following the right group never touches group[0].
                                attentionClick.onAttention("1", playerPacket.group[1].teamId)
                            }
                        }
                    }
                /*follow*/
                    1 -> {
                        playthreeTv.setTextColor(Color.parseColor("#00aa4e"))
                        playfourTv.setTextColor(Color.parseColor("#00aa4e"))
                        playthreeIv.setImageResource(R.mipmap.icon_players)
                        playfourIv.setImageResource(R.mipmap.icon_players)
                        playthreeIv.visibility=View.VISIBLE
                        playfourIv.visibility=View.VISIBLE
                        rightHeadIv.setBackgroundColor(Color.parseColor("#00aa4e"))
                        verticalIv.setImageResource(R.mipmap.bg_green_vertical)
                        horizontalIv.setImageResource(R.mipmap.bg_green_horizontal)
                        attentionTwoTv.text = "已关注"
                        attentionTwoTv.visibility = View.VISIBLE
                        attentionTwoTv.setTextColor(Color.parseColor("#fb6b69"))
                        val drawable = Util.getResDrawable(context, R.mipmap.icon_attention_red)
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//在 setCompoundDrawables() 之前先调用此方法
                        attentionTwoTv.setCompoundDrawables(drawable, null, null, null);
                        attentionTwoTv.setCompoundDrawablePadding(8);
                        attentionTwoRl.setOnClickListener {
                            if (Token.getTokenStr() == "") {
                                val intent = Intent(context, LoginActivity::class.java)
                                context.startActivity(intent)
                            } else {
                                // In state 1 the right tap sends "0" for group[1].teamId,
                                // mirroring the left half's state 1 tap.
                                attentionClick.onAttention("0", playerPacket.group[1].teamId)
                            }
                        }
                    }
                /*game*/
                    3 -> {
                        // For group[1], states 3 and 4 use #666666 and gray icons rather than the
                        // orange used for group[0]. Scoring is offered only from the left action
                        // area, which already passes both teams.
                        playthreeTv.setTextColor(Color.parseColor("#666666"))
                        playfourTv.setTextColor(Color.parseColor("#666666"))
                        playthreeIv.setImageResource(R.mipmap.icon_players_gray)
                        playfourIv.setImageResource(R.mipmap.icon_players_gray)
                        playthreeIv.visibility=View.VISIBLE
                        playfourIv.visibility=View.VISIBLE
                        rightHeadIv.setBackgroundColor(Color.parseColor("#666666"))
                        verticalIv.setImageResource(R.mipmap.bg_gray_vertical)
                        horizontalIv.setImageResource(R.mipmap.bg_gray_horizontal)
                        // Hiding the text leaves attentionTwoRl in place. Its listener below only
                        // redirects to login when the token is empty and otherwise does nothing.
                        attentionTwoTv.visibility = View.GONE
                        attentionTwoRl.setOnClickListener {
                            if (Token.getTokenStr() == "") {
                                val intent = Intent(context, LoginActivity::class.java)
                                context.startActivity(intent)
                            }
                        }
                    }
                /*game end*/
                    4 -> {
                        // State 4 styles this half exactly like state 3, with the same hidden
                        // action text and login-only listener.
                        playthreeTv.setTextColor(Color.parseColor("#666666"))
                        playfourTv.setTextColor(Color.parseColor("#666666"))
                        playthreeIv.setImageResource(R.mipmap.icon_players_gray)
                        playfourIv.setImageResource(R.mipmap.icon_players_gray)
                        playthreeIv.visibility=View.VISIBLE
                        playfourIv.visibility=View.VISIBLE
                        rightHeadIv.setBackgroundColor(Color.parseColor("#666666"))
                        verticalIv.setImageResource(R.mipmap.bg_gray_vertical)
                        horizontalIv.setImageResource(R.mipmap.bg_gray_horizontal)
                        attentionTwoTv.visibility = View.GONE
                        attentionTwoRl.setOnClickListener {
                            if (Token.getTokenStr() == "") {
                                val intent = Intent(context, LoginActivity::class.java)
                                context.startActivity(intent)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }

            // This is a separate if rather than an else, so a packet with more than two groups
            // skips both styling branches. A packet with no groups never gets here, because
            // reading state above has already thrown.
            if (playerPacket.group.size == 1) {
                // The left half shows the only group's first two members. The right names are
                // emptied so a recycled holder shows no names left from a previous two-group
                // packet.
                playoneTv.text = playerPacket.group[0].members[0].name
                playtwoTv.text = playerPacket.group[0].members[1].name
                playthreeTv.text = ""
                playfourTv.text = ""
                // Styles the left half per state exactly as in the two-group case; only the
                // scorecard extras differ.
                when (Integer.parseInt(playerPacket.group[0].state)) {
                /*runnging*/
                    0 -> {
                        playoneTv.setTextColor(Color.parseColor("#00aa4e"))
                        playtwoTv.setTextColor(Color.parseColor("#00aa4e"))
                        playoneIv.setImageResource(R.mipmap.icon_players)
                        playtwoIv.setImageResource(R.mipmap.icon_players)
                        leftHeadIv.setBackgroundColor(Color.parseColor("#00aa4e"))
                        verticalIv.setImageResource(R.mipmap.bg_green_vertical)
                        horizontalIv.setImageResource(R.mipmap.bg_green_horizontal)
                        attentionOneTv.text = "关注"
                        attentionOneTv.setTextColor(Color.parseColor("#333333"))
                        val drawable = Util.getResDrawable(context, R.mipmap.icon_attention_gray)
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//在 setCompoundDrawables() 之前先调用此方法
                        attentionOneTv.setCompoundDrawables(drawable, null, null, null);
                        attentionOneTv.setCompoundDrawablePadding(8);
                        attentionOneRl.setOnClickListener {
                            if (Token.getTokenStr() == "") {
                                val intent = Intent(context, LoginActivity::class.java)
                                context.startActivity(intent)
                            } else {
                                attentionClick.onAttention("1", playerPacket.group[0].teamId)
                            }
                        }
                    }
                /*follow*/
                    1 -> {
                        playoneTv.setTextColor(Color.parseColor("#00aa4e"))
                        playtwoTv.setTextColor(Color.parseColor("#00aa4e"))
                        playoneIv.setImageResource(R.mipmap.icon_players)
                        playtwoIv.setImageResource(R.mipmap.icon_players)
                        leftHeadIv.setBackgroundColor(Color.parseColor("#00aa4e"))
                        verticalIv.setImageResource(R.mipmap.bg_green_vertical)
                        horizontalIv.setImageResource(R.mipmap.bg_green_horizontal)
                        attentionOneTv.text = "已关注"
                        attentionOneTv.setTextColor(Color.parseColor("#fb6b69"))
                        val drawable = Util.getResDrawable(context, R.mipmap.icon_attention_red)

                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//在 setCompoundDrawables() 之前先调用此方法
                        attentionOneTv.setCompoundDrawables(drawable, null, null, null);
                        attentionOneTv.setCompoundDrawablePadding(8);
                        attentionOneRl.setOnClickListener {
                            if (Token.getTokenStr() == "") {
                                val intent = Intent(context, LoginActivity::class.java)
                                context.startActivity(intent)
                            } else {
                                attentionClick.onAttention("0", playerPacket.group[0].teamId)
                            }
                        }
                    }
                /*game*/
                    3 -> {
                        playoneTv.setTextColor(Color.parseColor("#ff9d00"))
                        playtwoTv.setTextColor(Color.parseColor("#ff9d00"))
                        playoneIv.setImageResource(R.mipmap.icon_players_orange)
                        playtwoIv.setImageResource(R.mipmap.icon_players_orange)
                        leftHeadIv.setBackgroundColor(Color.parseColor("#ff9d00"))
                        verticalIv.setImageResource(R.mipmap.bg_gray_vertical)
                        horizontalIv.setImageResource(R.mipmap.bg_gray_horizontal)
                        attentionOneTv.text = "记分"
                        attentionOneTv.setTextColor(Color.parseColor("#ff9d00"))
                        val drawable = Util.getResDrawable(context, R.mipmap.icon_points)
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//在 setCompoundDrawables() 之前先调用此方法
                        attentionOneTv.setCompoundDrawables(drawable, null, null, null);
                        attentionOneTv.setCompoundDrawablePadding(8);
                        attentionOneTv.visibility = View.VISIBLE
                        attentionOneRl.setOnClickListener {
                            if (Token.getTokenStr() == "") {
                                val intent = Intent(context, LoginActivity::class.java)
                                context.startActivity(intent)
                            } else {
                                // With one group, teamOneId and teamTwoId both carry
                                // group[0].teamId, so the scorecard screen receives the same team
                                // twice.
                                val intent = Intent(context, NewScorecardActicity::class.java)
                                intent.putExtra("eventId", eventId)
                                intent.putExtra("teamOneId", playerPacket.group[0].teamId)
                                intent.putExtra("teamTwoId", playerPacket.group[0].teamId)
                                var memberList = LinkedList<Members>()
                                // Loops over all groups, which in this branch adds only group[0]'s
                                // members.
                                for (group in playerPacket.group) {
                                    memberList.addAll(group.members)
                                }
                                intent.putExtra("Members", memberList)
                                context.startActivity(intent)
                            }
                        }
                    }
                /*game end*/
                    4 -> {
                        playoneTv.setTextColor(Color.parseColor("#ff9d00"))
                        playtwoTv.setTextColor(Color.parseColor("#ff9d00"))
                        playoneIv.setImageResource(R.mipmap.icon_players_orange)
                        playtwoIv.setImageResource(R.mipmap.icon_players_orange)
                        leftHeadIv.setBackgroundColor(Color.parseColor("#ff9d00"))
                        verticalIv.setImageResource(R.mipmap.bg_gray_vertical)
                        horizontalIv.setImageResource(R.mipmap.bg_gray_horizontal)
                        attentionOneTv.text = "记分完成"
                        attentionOneTv.setTextColor(Color.parseColor("#ff9d00"))
                        val drawable = Util.getResDrawable(context, R.mipmap.icon_points)

                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//在 setCompoundDrawables() 之前先调用此方法
                        attentionOneTv.setCompoundDrawables(null, null, null, null);
                        attentionOneTv.setCompoundDrawablePadding(8);
                        attentionOneTv.setVisibility(View.VISIBLE);
                        attentionOneRl.setOnClickListener {
                            if (Token.getTokenStr() == "") {
                                val intent = Intent(context, LoginActivity::class.java)
                                context.startActivity(intent)
                            } else {
                                val intent = Intent(context, ScorecardShowActicity::class.java)
                                intent.putExtra("eventId", eventId)
                                intent.putExtra("teamOneId", playerPacket.group[0].teamId)
                                // As in state 3, both team extras carry group[0].teamId.
                                intent.putExtra("teamTwoId", playerPacket.group[0].teamId)
                                var memberList = LinkedList<Members>()
                                for (group in playerPacket.group) {
                                    memberList.addAll(group.members)
                                }
                                intent.putExtra("Members", memberList)
                                context.startActivity(intent)
                            }
                        }
                    }
                    else -> {
                    }
                }
                // After the left half is styled, the right half is reset for the missing second
                // group: gray name colour and icons, with the icons and the action text hidden.
                playthreeTv.setTextColor(Color.parseColor("#666666"))
                playfourTv.setTextColor(Color.parseColor("#666666"))
                playthreeIv.setImageResource(R.mipmap.icon_players_gray)
                playfourIv.setImageResource(R.mipmap.icon_players_gray)
                playthreeIv.visibility=View.GONE
                playfourIv.visibility=View.GONE
                // rightHeadIv and the shared backgrounds are set green here whatever group[0]'s
                // state is. Because this runs after the when above, a group in state 3 or 4 ends
                // with green backgrounds; for example, state 3 sets bg_gray_vertical and this line
                // then swaps it to bg_green_vertical.
                rightHeadIv.setBackgroundColor(Color.parseColor("#00aa4e"))
                verticalIv.setImageResource(R.mipmap.bg_green_vertical)
                horizontalIv.setImageResource(R.mipmap.bg_green_horizontal)
                attentionTwoTv.visibility = View.GONE
                // As in the two-group states 3 and 4, this listener only redirects to login when
                // the token is empty and otherwise does nothing.
                attentionTwoRl.setOnClickListener {
                    if (Token.getTokenStr() == "") {
                        val intent = Intent(context, LoginActivity::class.java)
                        context.startActivity(intent)
                    }
                }
            }


            // The card tap depends on the row position and group[0]'s state. Only the first row
            // (position 0) in state 3 opens NewScorecardActicity; every other row, including row 0
            // in any other state, opens ScorecardShowActicity. For example, position 2 in state 3
            // still opens the viewer.
            if (position == 0 && state == 3) {
                itemCardLayout.setOnClickListener {
                    // This entry path checks the token like the action areas do; the viewer path
                    // in the else branch starts without that check.
                    if (Token.getTokenStr() == "") {
                        val intent = Intent(context, LoginActivity::class.java)
                        context.startActivity(intent)
                    } else {
                        val intent = Intent(context, NewScorecardActicity::class.java)
                        intent.putExtra("eventId", eventId)

                        intent.putExtra("teamOneId", playerPacket.group[0].teamId)
                        // last() gives group[1] for two groups and group[0] again for one, so
                        // teamTwoId equals teamOneId for single-group packets.
                        intent.putExtra("teamTwoId", playerPacket.group.last().teamId)
                        var memberList = LinkedList<Members>()
                        // Members are collected across all groups in list order, so these extras
                        // match what the action-area taps send.
                        for (group in playerPacket.group) {
                            memberList.addAll(group.members)
                        }
                        intent.putExtra("Members", memberList)
                        context.startActivity(intent)
                    }
                }
            } else {
                itemCardLayout.setOnClickListener {
                    // Starts ScorecardShowActicity with the same extras as the entry path above;
                    // only the target activity and the absent token check differ.
                    val intent = Intent(context, ScorecardShowActicity::class.java)
                    intent.putExtra("eventId", eventId)

                    intent.putExtra("teamOneId", playerPacket.group[0].teamId)
                    intent.putExtra("teamTwoId", playerPacket.group.last().teamId)
                    var memberList = LinkedList<Members>()
                    for (group in playerPacket.group) {
                        memberList.addAll(group.members)
                    }
                    intent.putExtra("Members", memberList)


                    context.startActivity(intent)
                }
            }


        }
    }
}
