/*
 * Callback for setting up a toolbar from a back-click handler and an integer type.
 */
package com.dalvalio.golfcaddy.interfaces

import android.view.View

public interface NewScoreCardToolBarListener{
    fun onInitToolBar(onBackClick: View.OnClickListener, type: Int)
}
