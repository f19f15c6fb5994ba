package app.builtins

import b6.f0_2
import e7.a_2
import h7.e_2
import n7.n_2
import w6.f_2
import y5.a1_2
import y5.p0_2
import y5.u_2
import y5.x_2
import z5.g_2

/**
 * Declares an open `clone` function on the containing class.
 */
class CloneDescriptor(
    storageManager: n_2,
    containingClass: y5.e_2
) : e_2(storageManager, containingClass) {

    override fun i(): List<u_2> {
        // Creates one function named clone that belongs to the containing class.
        val clone = f0_2.v1(
            l(),
            g_2.f.b(),
            CLONE_NAME,
            y5.b_2.a_2.DECLARATION,
            p0_2.a
        )

        // The function is declared OPEN, so the containing class's clone can be overridden.
        clone.b1(
            null,
            l().W0(),
            a5.l_2.f(),
            a5.l_2.f(),
            a_2.h(l()).j(),
            x_2.OPEN,
            a1_2.c
        )

        return a5.l_2.b(clone)
    }

    companion object {
        /**
         * The name is created once and shared by every descriptor and by getCloneName().
         */
        private val CLONE_NAME: f_2 = f_2.j("clone")

        fun getCloneName(): f_2 = CLONE_NAME
    }
}
