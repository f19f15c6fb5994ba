package app.handler

import android.os.Handler
import kotlinx.coroutines.android.asCoroutineDispatcher

typealias HandlerDispatcher = kotlinx.coroutines.android.HandlerDispatcher

/** A coroutine dispatcher that runs its blocks on [handler]. */
fun HandlerContext(handler: Handler): HandlerDispatcher = handler.asCoroutineDispatcher()
