/*
 * Shows the web page named by the "url" extra in a WebView, under the "title" extra, and adds the
 * stored phone number and a vote1872 flag to its query string. Every link the page follows is
 * caught and reloaded with these parameters. A link marked needLogin=1 on the starting host needs
 * a phone number; without one it opens LoginActivity, and that result reloads the start page with
 * the number that is now stored. onPageFinished keeps currentUrl and currentPara as the path and
 * query of the last page, and afterCreate sets firstUrl. The back button and back key compare
 * these to choose between closing and going back in history.
 */
package com.dalvalio.golfcaddy.activitys

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.WebUtil
import com.raizlabs.android.dbflow.StringUtils
import com.umeng.analytics.MobclickAgent

class AdActivity : BaseActivity() {
    /**
     * Path of the start page without its query. It stays empty when the start URL has no '?', so
     * back navigation then relies on history alone.
     */
    private var firstUrl = ""
    private var currentUrl = ""
    private lateinit var mBack: ImageButton
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Holds the callback from onShowFileChooser until the chosen image comes back in
     * onActivityResult; it is null when no pick is pending.
     */
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * The start URL with a scheme added. Both isSameHost and the reload after login are based on
     * it.
     */
    private var httpUrl = ""
    private var currentPara = ""
    private val FILE_CHOOSER_RESULT_CODE = 10000
    private val webutil = WebUtil()
    private lateinit var webView: WebView
    /**
     * Read once at creation and again on every activity result, so a login made in LoginActivity
     * is picked up.
     */
    private var mobile: String? = Token.getMobileStr()

    override fun getLayoutId(): Int {
        return R.layout.activity_ad
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun afterCreate(savedInstanceState: Bundle?) {

        val titleView = findViewById<TextView>(R.id.ac_ad_title_tv)
        titleView.text = this.intent.extras!!.getString("title", "相关网页")

        webView = findViewById<WebView>(R.id.ac_webView)
        val webSettings = webView.settings
        webSettings.allowFileAccess = true
        webSettings.builtInZoomControls = true

        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.loadsImagesAutomatically = true
        webSettings.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                //  在app内加载网页的为URL重写
                if (url.contains("needLogin=1") && isSameHost(url)) {
                    if (StringUtils.isNotNullOrEmpty(mobile)) {
                        view.loadUrl(url + "&phone1872=" + mobile + "&vote1872=1")
                    } else {
                        val intent = Intent(this@AdActivity, LoginActivity::class.java)
                        this@AdActivity.startActivityForResult(intent, 555)
                    }
                } else {
                    if (url.contains("?")) {
                        view.loadUrl(url + "&vote1872=1")
                    } else {
                        view.loadUrl(url + "?&vote1872=1")
                    }
                }

                return true//  返回值是true，表示webView处理链接时Url事件，会再次间接掉一次url
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                if (url.indexOf("?") != -1) {
                    currentUrl = url.substring(0, url.indexOf("?"))
                    currentPara = url.substring(url.indexOf("?"), url.length)
                }

            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Cancelling means a page with a certificate error is not shown.
                handler.cancel()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {


            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                                           fileChooserParams: FileChooserParams): Boolean {

                // Returning true takes over the request, so this callback must later get a value,
                // which onActivityResult supplies.
                uploadMessageAboveL = filePathCallback
                openImageChooserActivity()
                return true
            }
        }
        mBack = findViewById<ImageButton>(R.id.ac_ad_back_ibn)
        mBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Closes on the start page or on a page whose query contains is1872Home. Otherwise
                // it steps back in history and closes only when no history is left.
                if (StringUtils.isNotNullOrEmpty(currentUrl) && StringUtils.isNotNullOrEmpty(firstUrl)) {
                    if (currentUrl == firstUrl) {
                        this@AdActivity.finish()
                    } else {
                        if (currentPara.contains("is1872Home")) {
                            this@AdActivity.finish()
                        } else {
                            if (webView.canGoBack()) {
                                webView.goBack()
                            } else {
                                this@AdActivity.finish()
                            }
                        }
                    }
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack()
                    } else {
                        this@AdActivity.finish()
                    }
                }


            }
        })

        val url = intent.getStringExtra("url")
        if (!url.contains("http://") && !url.contains("https://")) {
            httpUrl = "http://" + url
            if (httpUrl.indexOf("?") != -1) {
                webView.loadUrl("http://" + url + "&phone1872=" + mobile + "&vote1872=1")
            } else {
                webView.loadUrl("http://" + url + "?&phone1872=" + mobile + "&vote1872=1")
            }
        } else {
            httpUrl = url
            if (httpUrl.indexOf("?") != -1) {
                webView.loadUrl(url + "&phone1872=" + mobile + "&vote1872=1")
            } else {
                webView.loadUrl(url + "?&phone1872=" + mobile + "&vote1872=1")
            }
        }

        if (!StringUtils.isNotNullOrEmpty(firstUrl)) {
            if (httpUrl.indexOf("?") != -1) {
                firstUrl = httpUrl.substring(0, httpUrl.indexOf("?"))
                currentUrl = firstUrl
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    public override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * 打开图库选择图片
     */
    private fun openImageChooserActivity() {
        // Asks for any openable image; the answer returns to onActivityResult under
        // FILE_CHOOSER_RESULT_CODE.
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE)
    }

    private fun isSameHost(url: String): Boolean {
        // Hosts are compared ignoring case, and a URL without a host never matches.
        val host = Uri.parse(url).host
        return host != null && host.equals(Uri.parse(httpUrl).host, ignoreCase = true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshed for every result so that the check below sees a number saved by the login
        // screen.
        mobile = Token.getMobileStr()
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // No pick is pending, so the result is dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) return
            var result: Uri? = if (data == null || resultCode != AppCompatActivity.RESULT_OK) null else data.data

            if (uploadMessageAboveL != null) {
                // Passes the request, the result and the pending callback to WebUtil, which builds
                // the value for the page.
                webutil.onActivityResultAboveL(requestCode, resultCode, data, uploadMessageAboveL)
                // Cleared so that the spent callback is not called a second time.
                uploadMessageAboveL = null

            } else if (uploadMessage != null) {
                uploadMessage!!.onReceiveValue(result)
                uploadMessage = null
            }
        }
        // Reloaded with the phone only when the login screen did log in.
        if (requestCode == 555 && StringUtils.isNotNullOrEmpty(mobile)) {
            webView.loadUrl(httpUrl + (if (httpUrl.indexOf("?") != -1) "&" else "?&") + "phone1872=" + mobile + "&vote1872=1")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Uses the same rules as the back button, but when no history is left the key goes to the
        // superclass instead of calling finish directly. Other keys are passed on unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (StringUtils.isNotNullOrEmpty(currentUrl) && StringUtils.isNotNullOrEmpty(firstUrl)) {
                if (currentUrl == firstUrl) {
                    this@AdActivity.finish()
                    return true
                } else {
                    if (currentPara.contains("is1872Home")) {
                        this@AdActivity.finish()
                        return true
                    }
                }
            }

            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
