/*
 * Builds Handlers on a given Looper, optionally asynchronous so their messages are not held back
 * by sync barriers. It also exposes a coroutine dispatcher on the main looper, built from an async
 * handler.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandler {

    @JvmField
    val mainDispatcher: HandlerDispatcher? = runCatching {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (async) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and above, calls the static Handler.createAsync through reflection.
                Handler::class.java.getDeclaredMethod(
                    "createAsync",
                    Looper::class.java,
                ).invoke(null, looper) as Handler
            } else {
                // Below API 28, uses the hidden (Looper, Callback, boolean) constructor with async
                // set to true. If that constructor is absent, it falls back to a plain synchronous
                // Handler.
                try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType,
                    )
                } catch (_: NoSuchMethodException) {
                    return Handler(looper)
                }.newInstance(looper, null, true)
            }
        } else {
            Handler(looper)
        }
    }
}
