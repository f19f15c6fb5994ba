/*
 * Shows the passbook_activity layout with a white status bar. Its only behaviour is the back icon,
 * whose click finishes the activity.
 */
package com.ralravio.reader.ui.passbook

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import base.BaseActivity
import com.ralravio.reader.R
import app.di.ResourceIds

class square_passBook : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.passbook_activity

    override fun setupViews() {
        super.setupViews()
        window.statusBarColor = Color.WHITE
        findViewById<ImageView>(ResourceIds.passbookBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@square_passBook.finish()
            }
        })
    }
}
