/*
 * Square tab fragment: initView binds the passbook and assisted-reading rows of fragment_square to
 * their screens, each click starting a new activity.
 */
package square

import android.content.Intent
import android.view.View
import app.base.BaseFragment
import com.ralravio.reader.R
import com.ralravio.reader.ui.passbook.square_assist_reading
import com.ralravio.reader.ui.passbook.square_passBook

/**
 * 广场：卡包与辅助阅读两个入口。
 */
class SquareFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_square
    }

    override fun initView() {
        open(R.id.square_passbook, square_passBook::class.java)
        open(R.id.square_assist, square_assist_reading::class.java)
    }

    /**
     * requireView throws before the fragment's view exists, so this runs from initView on.
     */
    private fun open(id: Int, screen: Class<*>) {
        requireView().findViewById<View>(id).setOnClickListener {
            startActivity(Intent(context, screen))
        }
    }
}
