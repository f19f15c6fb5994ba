/*
 * Static only, with a private constructor. The key follows the class, so renaming or moving
 * NovelReadViewModel changes it.
 */
package app.catalogue;

import com.ralravio.reader.ui.novelRead.NovelReadViewModel;

/**
 * Key of NovelReadViewModel in the view-model map: its fully qualified class name.
 */
public final class CatalogueViewModelKeyModule {
  private CatalogueViewModelKeyModule() {
  }

  public static String provide() {
    return NovelReadViewModel.class.getName();
  }
}
