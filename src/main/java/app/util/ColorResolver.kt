package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object ColorResolver {
    fun getDrawable(context: Context, @DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)
}
