/*
 * One method: the component fills the given fragment's injected members.
 */
package app.shelf;

/**
 * Injector of BookShelfFragment, implemented by the fragment component.
 */
public interface BookShelfFragmentInjector {
  void inject(BookShelfFragment fragment);
}
