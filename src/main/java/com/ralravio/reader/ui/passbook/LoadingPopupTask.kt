package com.ralravio.reader.ui.passbook

import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.ralravio.reader.R

/**
 * Shows a full-screen loading popup over square_assist_reading and polls owner.loadstate every 100
 * ms. A value of 1 closes the popup, 2 to 4 show an error text and the button, and any other value
 * keeps polling.
 */
internal class LoadingPopupTask : Runnable {
    private val owner: square_assist_reading

    constructor(owner: square_assist_reading) {
        this.owner = owner
    }

    override fun run() {
        val window = PopupWindow()
        //父布局
        val view = owner.layoutInflater.inflate(R.layout.popwindow_loading1, null)
        window.contentView = view
        window.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Focusable, so the popup takes key input and the back key dismisses it.
        window.isFocusable = true

        //布局里面的控件
        val image = view.findViewById<ImageView>(R.id.image1)
        val loadingtextview = view.findViewById<TextView>(R.id.loadingtextview1)
        val loadbutton = view.findViewById<Button>(R.id.button1)
        val progressView = view.findViewById<CircularProgressView>(R.id.progress_view1)
        progressView.startAnimation()
        // Handler() binds to the calling thread's Looper, so run() must be called on a Looper
        // thread, normally the main one.
        val handler = Handler()
        handler.post(object : Runnable {
            override fun run() {
                if (owner.loadstate == 1) {
                    progressView.stopAnimation()
                    progressView.visibility = View.GONE
                    window.dismiss()
                } else if (owner.loadstate == 2) {
                    progressView.stopAnimation()
                    progressView.visibility = View.GONE
                    loadingtextview.text = "章节解析出错啦"
                    loadbutton.visibility = View.VISIBLE
                } else if (owner.loadstate == 3) {
                    progressView.stopAnimation()
                    progressView.visibility = View.GONE
                    loadingtextview.text = "网络出错啦"
                    loadbutton.visibility = View.VISIBLE
                } else if (owner.loadstate == 4) {
                    progressView.stopAnimation()
                    progressView.visibility = View.GONE
                    loadingtextview.text = "内容解析出错啦"
                    loadbutton.visibility = View.VISIBLE
                } else {
                    // No final state yet, so check again in 100 ms. Returning here skips
                    // removeCallbacks, which keeps this re-post queued.
                    handler.postDelayed(this, 100)
                    return
                }
                // Final state reached: drop any pending copy of this poller so polling stops.
                handler.removeCallbacks(this)
            }
        })
        // Closing via the image sets mode to 0 and loadstate to 1. The poller's next tick then
        // takes the state-1 branch and stops.
        image.setOnClickListener(View.OnClickListener {
            owner.mode = 0

            owner.loadstate = 1
            window.dismiss()
        })
        // Only dismisses the popup; loadstate is left unchanged.
        loadbutton.setOnClickListener(View.OnClickListener { window.dismiss() })


        //展示的位置
        window.showAtLocation(owner.window.decorView, Gravity.CENTER, 0, 0)
    }
}
