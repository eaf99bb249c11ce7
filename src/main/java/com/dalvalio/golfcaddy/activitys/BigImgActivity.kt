/*
 * Shows a bitmap received in the launching intent under the key "bitmap", with a back button that
 * closes the screen.
 */
package com.dalvalio.golfcaddy.activitys

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R

class BigImgActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_bigimg
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // If the intent has no such extra, this is null and the ImageView shows no image.
        val bitmap = intent.getParcelableExtra<Bitmap>("bitmap")

        var backIv = findViewById<ImageButton>(R.id.ac_bigimg_backIbn)
        backIv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        var imgIv = findViewById<ImageView>(R.id.ac_bigimg_iv)
        imgIv.setImageBitmap(bitmap)
    }

}
