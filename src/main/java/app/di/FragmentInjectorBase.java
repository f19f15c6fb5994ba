package app.di;

import app.fragment.InjectedFragmentInjector;
import app.shelf.BookShelfFragmentInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Extended only by FragmentComponentImpl; every FragmentBuilder.build call returns a fresh instance.
 */
public abstract class FragmentInjectorBase implements BookShelfFragmentInjector, InjectedFragmentInjector, FragmentComponent, GeneratedComponent {
}
