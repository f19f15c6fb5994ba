package app.fragment

import androidx.fragment.app.Fragment

/**
 * Fragment the fragment component injects (through InjectedFragmentInjector).
 */
class InjectedFragment : Fragment()
