package app.di;

import app.fragment.InjectedFragmentInjector;
import app.shelf.BookShelfFragmentInjector;

/**
 * Extended only by FragmentComponentImpl; every FragmentBuilder.a call returns a fresh instance.
 */
public abstract class FragmentInjectorBase implements BookShelfFragmentInjector, InjectedFragmentInjector, q4.c_2, w4.a_2 {
}
