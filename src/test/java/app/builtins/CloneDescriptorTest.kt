/*
 * Checks CloneDescriptor, a scope over Kotlin reflection's internal descriptors that contributes
 * one clone function to the class it is built for; here that class is the built-in Any, with a
 * lock-based storage manager.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.DefaultBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloneDescriptorTest {

    @Test
    fun scopeHoldsOneOpenCloneOfTheContainingClass() {
        val any = DefaultBuiltIns().any
        val scope = CloneDescriptor(LockBasedStorageManager("test"), any)

        // single() fails if the clone name yields zero or several functions.
        val clone = scope.getContributedFunctions(CloneDescriptor.getCloneName(), NoLookupLocation.FROM_TEST).single()
        assertEquals("clone", clone.name.asString())
        assertSame(any, clone.containingDeclaration)
        // Open and protected with no parameters, like the JVM's Object.clone.
        assertEquals(Modality.OPEN, clone.modality)
        assertEquals(DescriptorVisibilities.PROTECTED, clone.visibility)
        assertTrue(clone.valueParameters.isEmpty())
    }
}
