/*
 * Application subclass that starts DBFlow's FlowManager at launch and keeps itself for instance(),
 * which throws if called before onCreate. It also holds a shared mobile string.
 */
package com.dalvalio.golfcaddy

import android.app.Application

import com.raizlabs.android.dbflow.config.FlowManager

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        FlowManager.init(this)
        instance = this
    }

    override fun onTerminate() {
        super.onTerminate()
        FlowManager.destroy()
    }

    companion object {
        private var instance: Application? = null

        fun instance() = instance!!

        var mobile = ""
    }

}
