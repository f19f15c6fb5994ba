package app.builtins

import n7.f_2
import v5.g_2

/**
 * Built-ins instance with its own storage manager, marked initialized on creation.
 */
private class FallbackBuiltIns private constructor() : g_2(f_2("FallbackBuiltIns")) {

    init {
        g(true)
    }

    override fun O(): a6.c_2.a_2 = a6.c_2.a_2.a

    companion object {
        /**
         * This is the single, eagerly created instance, since the constructor is private.
         */
        val instance: g_2 = FallbackBuiltIns()
    }
}
