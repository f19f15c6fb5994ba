/*
 * Shows a full-screen loading popup over WebActivity and polls owner.loadstate every 100 ms.
 * Polling uses a Handler of the calling thread, so run needs a thread with a Looper, such as the
 * UI thread. State 1 dismisses the popup; states 2, 3 and 4 stop the spinner and show an error
 * message with the button. Any other value keeps polling. The close icon writes owner.mode and
 * owner.loadstate, which the poller reads.
 */
package com.ralravio.reader.ui.web

import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.ralravio.reader.R
import app.di.ResourceIds

internal class WebLoadingPopupTask : Runnable {
    private val owner: WebActivity

    constructor(owner: WebActivity) {
        this.owner = owner
    }

    override fun run() {
        val window = PopupWindow()
        //父布局
        val view = owner.layoutInflater.inflate(R.layout.popwindow_loading1, null)
        window.contentView = view
        window.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.isFocusable = true

        //布局里面的控件
        val image = view.findViewById<ImageView>(R.id.image1)
        val loadingtextview = view.findViewById<TextView>(R.id.loadingtextview1)
        val loadbutton = view.findViewById<Button>(R.id.button1)
        val progressView = view.findViewById<CircularProgressView>(R.id.progress_view1)
        progressView.startAnimation()
        val handler = Handler()
        // The first tick runs when the looper reaches it. After any state from 1 to 4 the runnable
        // is not reposted, so each popup reacts to at most one such state.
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
                    handler.postDelayed(this, 100)
                    return
                }
                handler.removeCallbacks(this)
            }
        })
        // Sets loadstate to 1, so the poller's next tick also stops.
        image.setOnClickListener(View.OnClickListener {
            owner.mode = 0

            owner.loadstate = 1
            window.dismiss()
        })
        // Only the error branches make the button visible, and they run after polling has stopped,
        // so this click just closes the popup.
        loadbutton.setOnClickListener(View.OnClickListener { window.dismiss() })


        //展示的位置
        val linearLayout = owner.findViewById<LinearLayout>(ResourceIds.webRoot)
        // webRoot only supplies the window to attach to; the popup sits centred with no offset.
        window.showAtLocation(linearLayout, Gravity.CENTER, 0, 0)
    }
}
