/*
 * Hosts an event's detail screen, where a ranking fragment and an information fragment share one
 * frame layout and only one is visible at a time. afterCreate reads the event extras, binds the
 * back button and then builds the first transaction around the ranking fragment. The fragments ask
 * for a switch through the OnEventDetailsListner callback changeFragment, which hides one fragment
 * and adds or shows the other in a new transaction. Each fragment is looked up by its TAG before
 * one is created, so the fields and the fragment manager keep pointing at the same instances.
 */
package com.dalvalio.golfcaddy.activitys

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.fragments.eventDetails.GradesRankingFragment
import com.dalvalio.golfcaddy.fragments.eventDetails.OnEventDetailsListner
import com.dalvalio.golfcaddy.fragments.login.EventInformationFragment
import com.umeng.analytics.MobclickAgent

/**
 * 赛事详情页
 */

class EventDetailsActivity : BaseActivity(), OnEventDetailsListner {
    /**
     * Read from the "eventId" extra; the !! in each newInstance call throws when the extra is
     * missing and a fragment has to be created.
     */
    private var eventId: String? = null
    /**
     * Stays null until the information page is first requested, unless an instance restored under
     * its tag is found.
     */
    private var eventInformationFragment: EventInformationFragment? = null
    private var gradesRankingFragment: GradesRankingFragment? = null
    lateinit private var backIbn: ImageButton
    private var eventName: String? = null

    override fun getLayoutId(): Int
        = R.layout.activity_eventdetails

    override fun afterCreate(savedInstanceState: Bundle?) {
        eventId = intent.getStringExtra("eventId")
        eventName = intent.getStringExtra("eventName")
        // initView must run before setDefaultFragment, because the toolbar setup there reads the
        // lateinit backIbn.
        initView()
        setDefaultFragment()
    }

    private fun initView() {
        backIbn = findViewById(R.id.ac_eventdetails_icon_iv) as ImageButton
    }

    private fun setDefaultFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        // A recreated activity takes back the fragments restored under their tags, and their listeners.
        gradesRankingFragment = fm.findFragmentByTag(GradesRankingFragment.TAG) as GradesRankingFragment? ?: GradesRankingFragment.newInstance(eventId!!)
        gradesRankingFragment?.setOnEventDetailsListner(this)
        eventInformationFragment = fm.findFragmentByTag(EventInformationFragment.TAG) as EventInformationFragment?
        eventInformationFragment?.setOnEventDetailsListner(this)
        // Skipped for a restored fragment that is already attached, so a recreation does not add a
        // second copy.
        if (!gradesRankingFragment!!.isAdded) transaction.add(R.id.ac_eventdetails_framelayout, gradesRankingFragment, GradesRankingFragment.TAG)
        setEventDetailsToolBar()
        backIbn.setOnClickListener { v -> finish() }


        transaction.commit()


    }

    private fun showEventInformationFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        if (eventInformationFragment == null) {
            eventInformationFragment = EventInformationFragment.newInstance(eventId!!)
            eventInformationFragment?.setOnEventDetailsListner(this)
        }
        transaction.hide(gradesRankingFragment)
        // The tag lookup chooses between add and show; a fragment created above is not yet known
        // to the manager, so it takes the add branch.
        if (fm.findFragmentByTag(EventInformationFragment.TAG) == null) {
            transaction.add(R.id.ac_eventdetails_framelayout, eventInformationFragment, EventInformationFragment.TAG)
        } else {
            transaction.show(eventInformationFragment)
        }
        setEventDetailsToolBar()
        backIbn.setOnClickListener { v -> finish() }
        transaction.commit()
    }

    private fun showGradesRankingFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        if (gradesRankingFragment == null) {
            gradesRankingFragment = GradesRankingFragment.newInstance(eventId!!)
            gradesRankingFragment?.setOnEventDetailsListner(this)
        }
        if (eventInformationFragment != null) transaction.hide(eventInformationFragment)
        if (fm.findFragmentByTag(GradesRankingFragment.TAG) == null) {
            transaction.add(R.id.ac_eventdetails_framelayout, gradesRankingFragment, GradesRankingFragment.TAG)
        } else {
            transaction.show(gradesRankingFragment)
        }
        setEventDetailsToolBar()
        transaction.commit()
    }

    /**
     * Only 1 and 0 switch pages; any other type leaves the screen unchanged.
     */
    override fun changeFragment(type: Int) {
        if (type == 1) {
            showEventInformationFragment()
        } else if (type == 0) {
            showGradesRankingFragment()
        }
    }

    /**
     * Called on every switch; the title is fixed text and the share button stays hidden, so both
     * pages show the same toolbar.
     */
    fun setEventDetailsToolBar() {
        val titleTv = findViewById(R.id.ac_eventdetails_title_tv) as TextView
        val shareIbn = findViewById(R.id.ac_eventdetails_share_ib) as ImageButton
        titleTv.text = "赛事详情"
        shareIbn.visibility = View.GONE
        backIbn.setOnClickListener { v -> finish() }
    }

    override fun changeToolBar() {

    }
    //umeng 统计api
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
