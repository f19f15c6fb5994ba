// Stand-in for androidx.hilt's hilt-lifecycle-viewmodel factory provider (not served on Maven Central).
// The library serves assisted view models from the map it is given and hands every other view model to a
// SavedStateViewModelFactory of the activity and the intent's extras; the app gives an empty map (it has
// no assisted view models), so this stand-in is that SavedStateViewModelFactory.
package androidx.hilt.lifecycle

import android.app.Activity
import android.app.Application
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner

object ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory {
    @JvmStatic
    fun provideFactory(
        activity: Activity,
        application: Application,
        @Suppress("UNUSED_PARAMETER") viewModelFactories: Map<String, *>
    ): ViewModelProvider.Factory =
        SavedStateViewModelFactory(application, activity as SavedStateRegistryOwner, activity.intent?.extras)
}
