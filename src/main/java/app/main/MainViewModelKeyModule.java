/*
 * Static only; renaming or moving MainViewModel changes the key it returns.
 */
package app.main;

import com.ralravio.reader.ui.main.MainViewModel;

/**
 * Key of MainViewModel in the view-model map: its fully qualified class name.
 */
public final class MainViewModelKeyModule {
  private MainViewModelKeyModule() {
  }

  public static String provide() {
    return MainViewModel.class.getName();
  }
}
