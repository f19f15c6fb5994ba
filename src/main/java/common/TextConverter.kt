/*
 * Converts with opencc4j's ZhConverterUtil and reads the stored font type on each call, so a
 * changed choice applies at the next draw.
 */
package common

import app.catalogue.AppStore
import com.github.houbb.opencc4j.util.ZhConverterUtil

/**
 * Chapter titles follow the reader's script choice: font type 1 (traditional, the settings
 * dialog's tv_trans) shows them in traditional Chinese, every other choice as written.
 */
object TextConverter {
    /**
     * Font type 1 is also the value PageLoader maps to a bold typeface.
     */
    fun convert(text: String): CharSequence =
        if (AppStore.getInstance().getFontType() == 1) ZhConverterUtil.toTraditional(text) else text
}
