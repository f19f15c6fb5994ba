/*
 * One method: the component fills the given fragment's injected members.
 */
package app.fragment;

/**
 * Injector of InjectedFragment, implemented by the fragment component.
 */
public interface InjectedFragmentInjector {
  void inject(InjectedFragment fragment);
}
