/*
 * Supplies a member scope whose only declared function is a parameterless `clone` on the
 * containing class. The function returns the built-in Any type and is open and protected. The base
 * scope receives the storage manager and the class, and gets its function list from
 * computeDeclaredFunctions.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationsImpl
import kotlin.reflect.jvm.internal.impl.descriptors.impl.SimpleFunctionDescriptorImpl
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope
import kotlin.reflect.jvm.internal.impl.storage.StorageManager

/**
 * Declares an open `clone` function on the containing class.
 */
class CloneDescriptor(
    storageManager: StorageManager,
    containingClass: ClassDescriptor
) : GivenFunctionsMemberScope(storageManager, containingClass) {

    /**
     * Builds the descriptor in two steps. create fixes the owner, name, empty annotations,
     * declaration kind and missing source, then initialize supplies the signature, so the
     * descriptor is incomplete until initialize has run.
     */
    override fun computeDeclaredFunctions(): List<FunctionDescriptor> {
        val clone = SimpleFunctionDescriptorImpl.create(
            containingClass,
            AnnotationsImpl(emptyList()),
            CLONE_NAME,
            CallableMemberDescriptor.Kind.DECLARATION,
            SourceElement.NO_SOURCE
        )

        // There is no extension receiver, and the dispatch receiver is the class's own this, so
        // clone is called as a member; the three empty lists give it no further parameters of any
        // kind.
        clone.initialize(
            null,
            containingClass.thisAsReceiverParameter,
            emptyList(),
            emptyList(),
            emptyList(),
            DescriptorUtilsKt.getBuiltIns(containingClass).anyType,
            Modality.OPEN,
            DescriptorVisibilities.PROTECTED
        )

        // Always a one-element list, so clone is the only function this scope declares.
        return listOf(clone)
    }

    companion object {
        private val CLONE_NAME: Name = Name.identifier("clone")

        /**
         * Exposes the shared name so callers can compare against it.
         */
        fun getCloneName(): Name = CLONE_NAME
    }
}
