/*
 * Declares the event screen's presenter-and-view contract, where the presenter can be asked for
 * the event list.
 */
package com.dalvalio.golfcaddy.fragments.home

import com.dalvalio.golfcaddy.BasePresenter
import com.dalvalio.golfcaddy.BaseView

interface EventContract {


    interface Presenter: BasePresenter{

        fun getEventList()

    }

    interface View: BaseView<Presenter>{


    }
}
