/*
 * Provides one shared KotlinBuiltIns instance, backed by its own lock-based storage manager, that
 * accepts every platform-dependent declaration.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

/**
 * Built-ins instance with its own storage manager, marked initialized on creation.
 */
private class FallbackBuiltIns private constructor() : KotlinBuiltIns(LockBasedStorageManager("FallbackBuiltIns")) {

    init {
        // Runs during construction, so the module exists before instance is first read.
        createBuiltInsModule(true)
    }

    override fun getPlatformDependentDeclarationFilter(): PlatformDependentDeclarationFilter.All =
        PlatformDependentDeclarationFilter.All.INSTANCE

    companion object {
        /**
         * The private constructor makes this the only instance.
         */
        val instance: KotlinBuiltIns = FallbackBuiltIns()
    }
}
