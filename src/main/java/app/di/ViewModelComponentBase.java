/*
 * Supertype of ViewModelComponentImpl, joining the view-model component with Hilt's view-model
 * factory entry point.
 */
package app.di;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewModelComponentBase implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
}
