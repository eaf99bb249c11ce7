/*
 * Hosts the home screen: a toolbar and a bottom bar of four tabs, each of which puts one of four
 * fragments into the shared container R.id.ac_home_flayout. Each tab's show method creates its
 * fragment on first use and hides the others through hideFragment. It then adds the fragment under
 * its TAG the first time, or shows it later, and calls toolBarChange to set the title and which
 * toolbar actions appear. The points and player tabs and both toolbar actions check
 * Token.getTokenStr() first and open LoginActivity when it is empty. On the first onResume the
 * activity requests PERMISSIONS at runtime on Android 6.0 and later, and a refusal leads to a
 * non-cancelable dialog.
 */
package com.dalvalio.golfcaddy.activitys

import android.Manifest
import android.app.Activity
import android.app.FragmentTransaction
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.HoleScore
import com.dalvalio.golfcaddy.data.HoleScoreInfo
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.fragments.home.HomeFragment
import com.dalvalio.golfcaddy.fragments.home.NewPointsFragment
import com.dalvalio.golfcaddy.fragments.home.PersonInformationFragment
import com.dalvalio.golfcaddy.fragments.home.PlayerListFragment
import com.dalvalio.golfcaddy.util.CheckUpdate
import com.dalvalio.golfcaddy.util.PermissionsChecker
import com.dalvalio.golfcaddy.util.Util
import com.umeng.analytics.MobclickAgent

/**
 * Extends the framework Activity, so fragments go through the platform fragmentManager and
 * FragmentTransaction, while the dialog and the permission request use support-library classes.
 */
class HomeActivity : Activity() {

    private lateinit var toolbar: Toolbar
    private lateinit var titleTv: TextView
    private lateinit var addPlayerTv: TextView
    private lateinit var setIb: ImageButton
    private lateinit var mineIv: ImageView
    private lateinit var eventIv: ImageView
    private lateinit var pointIv: ImageView
    private lateinit var playerIv: ImageView

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It stays 0 until
     * then, so the first back press is always more than 2000 ms later.
     */
    private var mExitTime: Long = 0
    /**
     * The four tab fragments stay null until first shown or restored. hideFragment skips null
     * ones.
     */
    private var homeFragment: HomeFragment? = null
    private var playerListFragment: PlayerListFragment? = null
    private var newPointsFragment: NewPointsFragment? = null
    private var personInformationFragment: PersonInformationFragment? = null
    /**
     * Request code passed to ActivityCompat.requestPermissions. onRequestPermissionsResult counts
     * a result as a possible grant only when it carries this same code.
     */
    private var PERMISSION_REQUEST_CODE = 0      // 系统权限管理页面的参数
    private lateinit var mPermissionsChecker: PermissionsChecker

    /**
     * Requested together in getPremission and judged all-or-nothing: one denied entry brings up
     * the missing-permission dialog.
     */
    val PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) // 权限列表

    /**
     * Not saved in the bundle, so a recreated activity starts with it true and asks again on its
     * first resume.
     */
    private var premissionFlag = true     // 用来判断进入onResume时是否需要获取权限
    val PERMISSIONS_DENIED = 1
    /**
     * Prefix for the URI that startAppSettings builds to open this app's details page in system
     * settings.
     */
    private val PACKAGE_URL_SCHEME = "package:"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // Runs before the views and fragments are set up, on every creation, including recreation
        // after a configuration change.
        HoleScoreInfo.deleteHoleScoreInfo()

        initView()
        // A null bundle means a fresh start, so the points fragment becomes the first one in the
        // container.
        if (savedInstanceState == null) {
            setDefaultFragment()
        } else {
            // The restored fragments are picked up again, so the tabs hide and show those instead
            // of new copies.
            homeFragment = fragmentManager.findFragmentByTag(HomeFragment.TAG) as HomeFragment?
            playerListFragment = fragmentManager.findFragmentByTag(PlayerListFragment.TAG) as PlayerListFragment?
            newPointsFragment = fragmentManager.findFragmentByTag(NewPointsFragment.TAG) as NewPointsFragment?
            personInformationFragment = fragmentManager.findFragmentByTag(PersonInformationFragment.TAG) as PersonInformationFragment?
        }

        // Must be set before onResume, which reaches getPremission and uses this checker.
        mPermissionsChecker = PermissionsChecker(this)

        val checkUpdate = CheckUpdate.getInstance()
        checkUpdate.startCheck(this)

    }

    /**
     * Used only on a fresh start. It adds the points fragment without hiding anything, because no
     * other fragment exists yet, and hides both toolbar actions.
     */
    private fun setDefaultFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        newPointsFragment = NewPointsFragment.newInstance()
        transaction.add(R.id.ac_home_flayout, newPointsFragment, NewPointsFragment.TAG)
        transaction.commit()
        val title = resources.getString(R.string.homeTitle)
        toolBarChange(false, false, title)
    }

    /**
     * Position 3 keeps this fragment out of hideFragment. A second tap finds the tag already in
     * the fragment manager and only shows it again. This is the only tab that shows the settings
     * button.
     */
    private fun showMineFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        if (personInformationFragment == null) {
            personInformationFragment = PersonInformationFragment.newInstance()
        }
        hideFragment(transaction, 3)
        if (fm.findFragmentByTag(PersonInformationFragment.TAG) == null) {
            transaction.add(R.id.ac_home_flayout, personInformationFragment, PersonInformationFragment.TAG)
        } else {
            transaction.show(personInformationFragment)
        }
        transaction.commit()
        val title = resources.getString(R.string.personcenter)
        toolBarChange(true, false, title)
    }

    private fun showEventFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance()
        }
        hideFragment(transaction, 1)
        if (fm.findFragmentByTag(HomeFragment.TAG) == null) {
            transaction.add(R.id.ac_home_flayout, homeFragment, HomeFragment.TAG)
        } else {
            transaction.show(homeFragment)
        }
        transaction.commit()
        val title = resources.getString(R.string.homeTitle)
        toolBarChange(false, false, title)
    }

    /**
     * Calls newInstance with 0. This is the only tab that shows the add-player text in the
     * toolbar.
     */
    private fun showPlayerFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        if (playerListFragment == null) {
            playerListFragment = PlayerListFragment.newInstance(0)
        }
        hideFragment(transaction, 2)
        if (fm.findFragmentByTag(PlayerListFragment.TAG) == null) {
            transaction.add(R.id.ac_home_flayout, playerListFragment, PlayerListFragment.TAG)
        } else {
            transaction.show(playerListFragment)
        }
        transaction.commit()
        val title = resources.getString(R.string.myPlayer)
        toolBarChange(false, true, title)
    }

    private fun showPointsFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        if (newPointsFragment == null) {
            newPointsFragment = NewPointsFragment.newInstance()
        }
        hideFragment(transaction, 0)
        if (fm.findFragmentByTag(NewPointsFragment.TAG) == null) {
            transaction.add(R.id.ac_home_flayout, newPointsFragment, NewPointsFragment.TAG)
        } else {
            transaction.show(newPointsFragment)
        }
        transaction.commit()
        val title = resources.getString(R.string.homeTitle)
        toolBarChange(false, false, title)
    }

    /**
     * position is the index of the fragment to keep: 0 points, 1 event, 2 player, 3 mine. Every
     * other non-null fragment is hidden in the caller's transaction. For example, position 2 hides
     * points, event and mine if they exist.
     */
    private fun hideFragment(transaction: FragmentTransaction, position: Int) {
        if (newPointsFragment != null && position != 0) {
            transaction.hide(newPointsFragment)
        }
        if (homeFragment != null && position != 1) {
            transaction.hide(homeFragment)
        }
        if (playerListFragment != null && position != 2) {
            transaction.hide(playerListFragment)
        }
        if (personInformationFragment != null && position != 3) {
            transaction.hide(personInformationFragment)
        }
    }

    /**
     * Binds the toolbar views and tab icons and attaches a listener to each of the four tab
     * layouts. Each listener switches fragments first; then resetBottom greys every icon before
     * the tapped one gets its highlighted image.
     */
    private fun initView() {
        toolbar = findViewById(R.id.ac_home_toolbar) as Toolbar

        titleTv = findViewById(R.id.ac_home_title_tv) as TextView

        addPlayerTv = findViewById(R.id.ac_home_addPlayer) as TextView

        setIb = findViewById(R.id.ac_home_set_ib) as ImageButton

        mineIv = findViewById(R.id.ac_home_mine_iv) as ImageView

        eventIv = findViewById(R.id.ac_home_enent_iv) as ImageView

        pointIv = findViewById(R.id.ac_home_point_iv) as ImageView

        playerIv = findViewById(R.id.ac_home_player_iv) as ImageView

        val pointRlayout = findViewById(R.id.ac_home_point_rl) as RelativeLayout
        pointRlayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // An empty token opens login and also finishes this activity. The player tab, by
                // contrast, leaves this activity open.
                if (Token.getTokenStr() == "") {
                    val intent = Intent(this@HomeActivity, LoginActivity::class.java)
                    startActivity(intent)                       //跳转到登录页
                    finish()
                } else {
                    // Switches only when the points fragment exists and is hidden. The safe call
                    // makes a null fragment compare as not hidden, so in that case only the icons
                    // change.
                    if (newPointsFragment?.isHidden == true) {
                        showPointsFragment()
                    }
                    resetBottom()
                    pointIv.setImageResource(R.mipmap.icon_points_green)

                }
            }
        })


        val eventRlayout = findViewById(R.id.ac_home_event_rl) as RelativeLayout
        eventRlayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showEventFragment()
                resetBottom()
                eventIv.setImageResource(R.mipmap.btn_event_light)
            }
        })
        val playerRlayout = findViewById(R.id.ac_home_player_rl) as RelativeLayout
        playerRlayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Token.getTokenStr() == "") {
                    val intent = Intent(this@HomeActivity, LoginActivity::class.java)
                    startActivity(intent)
                } else {
                    showPlayerFragment()
                    resetBottom()
                    playerIv.setImageResource(R.mipmap.icon_player_green)
                }
            }
        })

        val mineRlayout = findViewById(R.id.ac_home_mine_rl) as RelativeLayout
        mineRlayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showMineFragment()
                resetBottom()
                mineIv.setImageResource(R.mipmap.btn_mine_light)

            }
        })

    }

    /**
     * Sets all four tab icons to their unselected images. Callers then highlight one.
     */
    private fun resetBottom() {
        eventIv.setImageResource(R.mipmap.btn_event)
        pointIv.setImageResource(R.mipmap.icon_points_gray)
        playerIv.setImageResource(R.mipmap.icon_player_gray)
        mineIv.setImageResource(R.mipmap.btn_mine)
    }


    /**
     * showSettings shows the settings button and showAddPlayer shows the add-player text. Both
     * click listeners are set again on every call.
     */
    private fun toolBarChange(showSettings: Boolean, showAddPlayer: Boolean, title: String) {
        // GONE rather than INVISIBLE, so a hidden action takes no space in the toolbar.
        if (showSettings) {
            setIb.visibility = View.VISIBLE
        } else {
            setIb.visibility = View.GONE
        }

        if (showAddPlayer) {
            addPlayerTv.visibility = View.VISIBLE
        } else {
            addPlayerTv.visibility = View.GONE
        }

        titleTv.text = title

        setIb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Both toolbar actions send a user with an empty token to LoginActivity without
                // finishing this screen.
                if (Token.getTokenStr() == "") {
                    val intent = Intent(this@HomeActivity, LoginActivity::class.java)
                    startActivity(intent)
                } else {
                    val intent = Intent(this@HomeActivity, SettingActivity::class.java)
                    startActivity(intent)
                }
            }
        })

        addPlayerTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (Token.getTokenStr() == "") {
                    val intent = Intent(this@HomeActivity, LoginActivity::class.java)
                    startActivity(intent)
                } else {
                    jumpAddplayerActivity()
                }
            }
        })

    }


    private fun jumpAddplayerActivity() {  //跳转到添加球员界面
        val intent = Intent(this@HomeActivity, AddPlayerActivity::class.java)
        startActivity(intent)
    }

    /**
     * Consumes the back key. A press more than 2000 ms after the recorded time shows a toast and
     * records the new time; a press within 2000 ms finishes the activity. For example, presses at
     * 10000 and 11500 ms exit, while presses at 10000 and 12500 ms show the toast twice. Other
     * keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        return if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (System.currentTimeMillis() - mExitTime > 2000) {
                Util.showToast(this, "再按一次退出程序")
                mExitTime = System.currentTimeMillis()

            } else {
                finish()
            }
            true
        } else {
            super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs on every return to this screen, including when the login, settings or add-player
     * activities close.
     */
    override fun onResume() {
        super.onResume()

        //删除所有的HoleScore记录
        val allList = HoleScore.getHoleScoreAllList()

        // Deletes each record returned by getHoleScoreAllList one at a time, on every resume.
        for (holeScore in allList) {
            holeScore.delete()
        }

        // Clearing the flag after the call stops later resumes, such as the return from the
        // settings page, from asking again.
        if (premissionFlag) {
            getPremission()
            premissionFlag = false
        }


        // Paired with MobclickAgent.onPause in onPause, so each visible period is reported as a
        // start and an end.
        MobclickAgent.onResume(this);
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * Below Android 6.0 permissions are granted at install time, so it goes straight to
     * allPermissionsGranted. From 6.0 on it returns early when the member checker finds nothing
     * missing. Otherwise it checks again with a new PermissionsChecker and requests the whole
     * list, and the answer arrives in onRequestPermissionsResult.
     */
    fun getPremission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                allPermissionsGranted()
                return
            }
        } else {
            allPermissionsGranted()
            return
        }

        // 缺少权限时，请求权限
        if (PermissionsChecker(this).lacksPermissions(PERMISSIONS)) {
            // The spread operator passes the array as the vararg. The request is asynchronous and
            // does not block this call.
            requestPermissions(*PERMISSIONS)
        } else {
            allPermissionsGranted()
        }
    }

    private fun requestPermissions(vararg permissions: String) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE)
    }

    private fun allPermissionsGranted() {

    }

    /**
     * A different request code, or any denied entry, shows the dialog. An empty grantResults array
     * counts as all granted, because hasAllPermissionsGranted finds no denial in it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            allPermissionsGranted()
        } else {
            showMissingPermissionDialog()
        }
    }


    /**
     * Returns false at the first PERMISSION_DENIED. For example, [GRANTED, DENIED, GRANTED] gives
     * false, and only all-granted input reaches true.
     */
    private fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    /**
     * Non-cancelable, so the user must pick a button. The negative button runs getPremission
     * again, which requests any still-missing permissions and brings this dialog back if they are
     * denied again. The positive button opens the app's settings page.
     */
    private fun showMissingPermissionDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.prompt)
        builder.setMessage(R.string.string_help_text)
        builder.setNegativeButton("退出", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {

                getPremission()

            }
        })

        builder.setPositiveButton("设置", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                startAppSettings()
            }
        })
        builder.setCancelable(false)

        builder.show()
    }


    /**
     * The URI is package: followed by this app's packageName. Returning from that page resumes
     * this activity, but premissionFlag is already false, so permissions are not checked again
     * then.
     */
    private fun startAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse(PACKAGE_URL_SCHEME + packageName)
        startActivity(intent)
    }


}
