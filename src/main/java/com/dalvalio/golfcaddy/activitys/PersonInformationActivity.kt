/*
 * Shows the person-center fragment in this screen's container and closes the screen from the
 * header's back icon. It also reports resume and pause to Umeng analytics.
 */
package com.dalvalio.golfcaddy.activitys

import android.os.Bundle
import android.widget.ImageButton

import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.fragments.personInformation.PersonCenterFragment
import com.umeng.analytics.MobclickAgent

class PersonInformationActivity : BaseActivity() {


    override fun getLayoutId(): Int = R.layout.activity_personinformation

    override fun afterCreate(savedInstanceState: Bundle?) {
        setDefaultFragment()
        initView()
    }
    private lateinit var personCenterFragment: PersonCenterFragment
    private fun setDefaultFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        personCenterFragment = PersonCenterFragment.newInstance()
        transaction.replace(R.id.ac_personinformation_fl, personCenterFragment)
        transaction.commit()
    }

    /**
     * Kept as a local; only the click listener holds a reference to it afterwards.
     */
    private fun initView() {
        val backIbn = findViewById(R.id.ac_personinformation_icon_iv) as ImageButton
        backIbn.setOnClickListener { finish() }
    }
    /**
     * Paired with MobclickAgent.onPause so Umeng can track sessions on this screen.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
