package com.dalvalio.golfcaddy

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * Base of the app's screens: sets the content view from getLayoutId(), then calls afterCreate().
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun afterCreate(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        afterCreate(savedInstanceState)
    }
}
