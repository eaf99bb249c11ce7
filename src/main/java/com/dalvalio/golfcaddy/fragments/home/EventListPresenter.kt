/*
 * Implements the event presenter contract and hands itself to the given view through setPresenter
 * during construction.
 */
package com.dalvalio.golfcaddy.fragments.home

class EventListPresenter(private var mEventListView: EventContract.View) : EventContract.Presenter {


    override fun start() {

    }

    override fun getEventList() {
    }

    init {
        mEventListView.setPresenter(this)
    }
}
