/*
 * Profile tab fragment: on initView it gives four rows of fragment_me one click listener each, and
 * every click starts a new instance of that row's screen.
 */
package readhistory

import android.content.Intent
import android.view.View
import app.base.BaseFragment
import com.ralravio.reader.R
import com.ralravio.reader.ui.me.readAboutUsActivity
import com.ralravio.reader.ui.me.readHistoryActivity
import com.ralravio.reader.ui.me.readMessageActivity
import com.ralravio.reader.ui.me.readSettingActivity

/**
 * 我的：阅读历史、阅读设置、意见反馈、关于我们四个入口。
 */
class ReadHistoryFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun initView() {
        open(R.id.me_history, readHistoryActivity::class.java)
        open(R.id.me_setting, readSettingActivity::class.java)
        open(R.id.me_message, readMessageActivity::class.java)
        open(R.id.me_about, readAboutUsActivity::class.java)
    }

    /**
     * requireView throws while the fragment has no view, so this runs from initView on; an id
     * absent from the layout gives null and the call fails.
     */
    private fun open(id: Int, screen: Class<*>) {
        requireView().findViewById<View>(id).setOnClickListener {
            startActivity(Intent(context, screen))
        }
    }
}
