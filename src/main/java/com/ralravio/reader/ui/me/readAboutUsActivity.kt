/*
 * Shows the about screen with a white status bar, a back arrow that finishes the activity, the
 * version name after a fixed label, and two texts that each open their own activity (UserAccord or
 * PrivatePolicy) above this one.
 */
package com.ralravio.reader.ui.me

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import base.BaseActivity
import com.ralravio.reader.R
import com.ralravio.reader.ui.me.aboutUs.PrivatePolicy
import com.ralravio.reader.ui.me.aboutUs.UserAccord
import com.ralravio.reader.utils.BaseUtil
import app.di.ResourceIds

class readAboutUsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.meaboutus
    override fun setupViews() {
        super.setupViews()
        val window: Window = getWindow()
        window.setStatusBarColor(Color.WHITE)
        findViewById<ImageView>(ResourceIds.aboutBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) { finish() }
        })
        val versionName: String = BaseUtil.versionName
        var versionText: TextView = findViewById(ResourceIds.banben11)
        // The label and the version name are joined with no separator, so a version name of 1.2
        // appears right after the label.
        versionText.text = "版本"+versionName
        val userAccordText: TextView = findViewById(ResourceIds.userAccord)
        userAccordText.setOnClickListener(object : View.OnClickListener { override fun onClick(p0: View?) {
            // The explicit intent carries no extras, and this activity stays on the back stack
            // beneath the opened screen.
            val i = Intent(this@readAboutUsActivity, UserAccord::class.java)
            startActivity(i)
        } })
        val privatePolicyText: TextView = findViewById(ResourceIds.privatePolicy)
        privatePolicyText.setOnClickListener(object : View.OnClickListener { override fun onClick(p0: View?) {
            val i = Intent(this@readAboutUsActivity, PrivatePolicy::class.java)
            startActivity(i)
        } })

    }
}
