/*
 * One method: the component fills the given activity's injected members.
 */
package app.main;

import com.ralravio.reader.ui.main.MainActivity;

/**
 * Injector of MainActivity, implemented by the activity component.
 */
public interface MainActivityInjector {
  void inject(MainActivity activity);
}
