/*
 * Start screen gated by a stored agreement flag. If the user has already agreed, it hides the
 * consent panel, opens the main screen and then closes itself. If not, it shows links to the user
 * agreement and privacy policy, and entry needs the checkbox to be ticked.
 */
package com.ralravio.reader.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import base.BaseActivity
import app.catalogue.AppStore
import com.ralravio.reader.R
import com.ralravio.reader.ui.main.MainActivity
import com.ralravio.reader.ui.me.aboutUs.PrivatePolicy
import com.ralravio.reader.ui.me.aboutUs.UserAccord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StartActivity : BaseActivity() {

    /**
     * The store is created when the activity is constructed, before initData reads isAgreed.
     */
    private val prefs = AppStore.StoreFactory.create()

    override fun initData() {
        val checked = prefs.isAgreed
        findViewById<CheckBox>(R.id.checkbox).isChecked = checked

        if (checked) {
            findViewById<LinearLayout>(R.id.user_status).visibility = View.GONE
            // Runs on the main thread. It waits 500 ms before opening MainActivity, then another
            // 500 ms before finishing, so about 1 s passes in all.
            GlobalScope.launch(Dispatchers.Main) {
                delay(500)
                MainActivity.start(this@StartActivity)
                delay(500)
                finish()
            }
        } else {
            findViewById<LinearLayout>(R.id.user_status).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_user_accord).setOnClickListener {
                val intent = Intent(this, UserAccord::class.java)
                startActivity(intent)
            }

            findViewById<TextView>(R.id.tv_private_accord).setOnClickListener {
                val intent = Intent(this, PrivatePolicy::class.java)
                startActivity(intent)
            }

            findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { _, isChecked ->
                findViewById<CheckBox>(R.id.checkbox).isChecked = isChecked
            }

            // When the box is ticked, this opens MainActivity and then saves the agreement, so
            // later launches skip the panel. This activity is not finished here.
            findViewById<Button>(R.id.btn_enter_app).setOnClickListener {
                if (findViewById<CheckBox>(R.id.checkbox).isChecked) {
                    MainActivity.start(this)
                    prefs.isAgreed = true
                } else {
                    // The message asks the user to tick the agreement first. Nothing is saved in
                    // this case.
                    Toast.makeText(this, "请先勾选用户协定与隐私政策", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun getLayoutResId() = R.layout.activity_start

    override fun onStopHook() {
    }

    override fun onStartHook() {

    }

}
