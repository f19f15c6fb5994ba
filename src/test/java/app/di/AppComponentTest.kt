/*
 * Robolectric test that App builds its Dagger component at start and that an activity tied to it
 * gets view models from it. GraphActivity acts as a Hilt activity: it asks an
 * ActivityComponentManager for its component, which Hilt's default factory lookup reads from the
 * activity.
 */
package app.di

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.ralravio.reader.App
import com.ralravio.reader.ui.main.MainViewModel
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An activity joined to the app's graph the way Hilt's generated activity base joins one. */
class GraphActivity : ComponentActivity(), GeneratedComponentManager<Any> {
    /**
     * Created on first use, once the activity is attached and has its application.
     */
    private val components by lazy { ActivityComponentManager(this) }
    override fun generatedComponent(): Any = components.generatedComponent()
}

@RunWith(RobolectricTestRunner::class)
class AppComponentTest {

    @Test
    fun appStartBuildsTheComponentThatServesTheViewModels() {
        val app = RuntimeEnvironment.getApplication() as App
        val component = app.generatedComponent()
        assertTrue(component is DaggerAppComponent)
        // The manager hands back the same instance, so the component exists once per app.
        assertSame(component, app.componentManager().generatedComponent())

        // The activity component's factory finds MainViewModel by the key module's name and builds it
        // in a view-model component.
        val activity = Robolectric.buildActivity(GraphActivity::class.java).setup().get()
        val factory = DefaultViewModelFactories.getActivityFactory(activity)
        val viewModel = ViewModelProvider(activity, factory).get(MainViewModel::class.java)
        // A second provider returns the same view model: it is kept in the activity's
        // ViewModelStore, not rebuilt.
        assertSame(viewModel, ViewModelProvider(activity, factory).get(MainViewModel::class.java))
    }
}
