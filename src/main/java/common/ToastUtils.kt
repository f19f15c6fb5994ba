/*
 * Shows a short toast through ContextProvider's context, so callers need no context of their own.
 */
package common

import android.widget.Toast
import com.ralravio.reader.base.ContextProvider

object ToastUtils {
    fun show(text: String) {
        Toast.makeText(ContextProvider.mContext, text, Toast.LENGTH_SHORT).show()
    }
}
