/*
 * Builds the application's object graph as nested components. AppBaseApplication gets the root
 * through Builder.appModule and then build. Each retainedComponentBuilder call yields a retained
 * component that caches one lifecycle object, and whose ActivityBuilder creates per-activity
 * components. Those activity components hand out fragment components and a factory that builds
 * view-model components from a SavedStateHandle. The view-model component maps class names to
 * providers for MainViewModel and NovelReadViewModel. Each builder needs its one required input
 * before build, and every inject body is empty, so no injected class gets fields set here.
 */
package app.di;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.fragment.InjectedFragment;
import app.shelf.BookShelfFragment;

import com.ralravio.reader.App;
import com.ralravio.reader.ui.main.MainActivity;
import com.ralravio.reader.ui.main.MainViewModel;
import com.ralravio.reader.ui.novelRead.NovelReadViewModel;

import androidx.hilt.lifecycle.ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Root of the graph. Activity-retained, activity, fragment and view-model components are inner classes, so
 * they reach applicationModule through DaggerAppComponent.this.
 */
public final class DaggerAppComponent extends AppComponentBase {
  /**
   * The root's only state. ActivityComponentImpl reads it to get the Application through
   * ApplicationContextModule_ProvideApplicationFactory.provideApplication.
   */
  private final ApplicationContextModule applicationModule;

  /**
   * Private, so Builder.build is the only way to create a root component.
   */
  private DaggerAppComponent(ApplicationContextModule applicationModuleParam) {
    this.applicationModule = applicationModuleParam;

  }

  /**
   * Each call returns a new, empty Builder, and builders share no state.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Empty body, so AppBaseApplication.onCreate's call leaves App unchanged.
   */
  @Override
  public void inject(App app) {
  }

  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // A new ActivityRetainedCBuilder per call. Each component it builds keeps its own cached
    // lifecycle.
    return new ActivityRetainedCBuilder();
  }

  /**
   * Collects the single required module. Calling appModule again replaces the earlier value, so
   * the last one passed before build wins.
   */
  public static final class Builder {
    private ApplicationContextModule applicationModule;

    private Builder() {
    }

    public Builder appModule(ApplicationContextModule applicationModule) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a null module fails
      // here and never reaches build.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * appModule must be called first. The field goes through Preconditions.checkBuilderRequirement with its expected class
     * before the component is constructed.
     */
    public AppComponentBase build() {
      // If appModule was never called, the field is still null and this check throws
      // IllegalStateException, so no component is made.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationContextModule.class);
      return new DaggerAppComponent(applicationModule);
    }
  }

  /**
   * Holds no state, so separate builders and separate build calls give independent components.
   */
  private final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    @Override
    public ActivityRetainedComponentBase build() {
      return new ActivityRetainedComponentImpl();
    }
  }

  /**
   * The lifecycle is cached per instance, not per DaggerAppComponent.
   */
  private final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
    /**
     * Holds a MemoizedSentinel marker until the first lifecycle() call, then the stored result.
     * The field is volatile so the unlocked first read sees a fully written value.
     */
    private volatile Object lifecycle;

    private ActivityRetainedComponentImpl() {
      // Seeds the field with a fresh sentinel. lifecycle() then treats this field as not yet
      // computed and uses the sentinel object as its lock.
      this.lifecycle = new MemoizedSentinel();

    }

    /**
     * Double-checked lazy init. Only one thread calls ActivityRetainedComponentManager_Lifecycle_Factory.newInstance, and later calls skip the lock.
     */
    private Object lifecycle() {
      // Reads the volatile field once, so a fast-path call that finds a stored value never takes
      // the lock.
      Object local = lifecycle;
      if (local instanceof MemoizedSentinel) {
        // Locks on this instance's own sentinel object, so different retained components never
        // wait on each other.
        synchronized (local) {
          // Re-reads under the lock because another thread may have stored the lifecycle while
          // this one waited. Without it, two threads could each create one.
          local = lifecycle;
          if (local instanceof MemoizedSentinel) {
            local = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
            // DoubleCheck.reentrantCheck returns the new object when the field still holds the
            // sentinel. It throws IllegalStateException if a recursive call already stored a
            // different object.
            lifecycle = DoubleCheck.reentrantCheck(lifecycle, local);
          }
        }
      }
      // After the first call this is the stored lifecycle, so every later call returns that same
      // object.
      return local;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new ActivityBuilder per call, so each activity component is built separately.
      return new ActivityBuilder();
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The cast assumes the cached value is an ActivityRetainedLifecycle. Any other type throws ClassCastException
      // here.
      return (ActivityRetainedLifecycle) lifecycle();
    }

    /**
     * One instance per SavedStateHandle passed to ViewModelCBuilder. It caches providers, not view
     * models.
     */
    private final class ViewModelComponentImpl extends ViewModelComponentBase {
      /**
       * Null until the first getMainViewModelProvider call. Both provider fields fill in lazily
       * and are never reset.
       */
      private volatile Provider<MainViewModel> mainViewModelProvider;

      private volatile Provider<NovelReadViewModel> novelReadViewModelProvider;

      /**
       * Passed into every MainViewModel this component creates. NovelReadViewModel does not
       * receive it.
       */
      private final SavedStateHandle savedStateHandle;

      private ViewModelComponentImpl(SavedStateHandle savedStateHandleParam) {
        this.savedStateHandle = savedStateHandleParam;

      }

      /**
       * Returns a new MainViewModel on each call, since no instance is cached.
       */
      private MainViewModel createMainViewModel() {
        return new MainViewModel(savedStateHandle);
      }

      private Provider<MainViewModel> getMainViewModelProvider() {
        // The null check is not locked, so concurrent first calls can each build a
        // SwitchingProvider; the last write stays in the field. Both use id 0 and take the same
        // branch.
        Object local = mainViewModelProvider;
        if (local == null) {
          local = new SwitchingProvider<MainViewModel>(0);
          mainViewModelProvider = (Provider<MainViewModel>) local;
        }
        return (Provider<MainViewModel>) local;
      }

      private Provider<NovelReadViewModel> getNovelReadViewModelProvider() {
        // Same lazy pattern as the MainViewModel provider, here with id 1 for NovelReadViewModel.
        Object local = novelReadViewModelProvider;
        if (local == null) {
          local = new SwitchingProvider<NovelReadViewModel>(1);
          novelReadViewModelProvider = (Provider<NovelReadViewModel>) local;
        }
        return (Provider<NovelReadViewModel>) local;
      }

      @Override
      public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
        // Builds a new two-entry map on each call, keyed by fully qualified class names, with the
        // cached providers as values. The raw Provider casts let typed providers sit in a
        // Provider<ViewModel> map.
        return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(2).put("com.ralravio.reader.ui.main.MainViewModel", (Provider) getMainViewModelProvider())
            .put("com.ralravio.reader.ui.novelRead.NovelReadViewModel", (Provider) getNovelReadViewModelProvider()).build();
      }

      /**
       * One class serves both view models; the int id picks which constructor runs in get().
       */
      private final class SwitchingProvider<T> implements Provider<T> {
        private final int id;

        SwitchingProvider(int id) {
          this.id = id;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
          // For example, getMainViewModelProvider creates id 0, so get() takes case 0 and returns
          // createMainViewModel(). Id 1 takes case 1 and returns new NovelReadViewModel().
          switch (id) {
            case 0: // com.ralravio.reader.ui.main.MainViewModel 
            return (T) createMainViewModel();

            case 1: // com.ralravio.reader.ui.novelRead.NovelReadViewModel 
            return (T) new NovelReadViewModel();

            // Only ids 0 and 1 are created in this class, so this branch throws AssertionError
            // with the bad id.
            default: throw new AssertionError(id);
          }
        }
      }
    }

    private final class ActivityComponentImpl extends ActivityInjectorBase {
      /**
       * The activity this component was built for. createViewModelFactory passes it on.
       */
      private final Activity activity;

      private ActivityComponentImpl(Activity activityParam) {
        this.activity = activityParam;

      }

      @Override
      public void inject(MainActivity activity) {
      }

      private Set<ViewModelProvider.Factory> getViewModelFactories() {
        // A one-element set, with its factory rebuilt on each call.
        return Collections.<ViewModelProvider.Factory>singleton(createViewModelFactory());
      }

      private Set<String> getViewModelKeys() {
        // A two-entry key set built from the static provide methods of MainViewModelKeyModule and
        // CatalogueViewModelKeyModule, created again on each call.
        return SetBuilder.<String>newSetBuilder(2).add(app.main.MainViewModelKeyModule.provide()).add(app.catalogue.CatalogueViewModelKeyModule.provide()).build();
      }

      private ViewModelProvider.Factory createViewModelFactory() {
        // Combines the activity, the Application taken from the root's module, and an empty map.
        return ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory.provideFactory(activity, ApplicationContextModule_ProvideApplicationFactory.provideApplication(DaggerAppComponent.this.applicationModule), Collections.emptyMap());
      }

      @Override
      public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Rebuilt on each call from the Application, the view-model keys, a new ViewModelCBuilder,
        // the factory set and an empty set. The ViewModelCBuilder is how view-model components get
        // created.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(DaggerAppComponent.this.applicationModule), getViewModelKeys(), new ViewModelCBuilder(), getViewModelFactories(), Collections.emptySet());
      }

      @Override
      public FragmentComponentBuilder fragmentComponentBuilder() {
        // Each call returns a new FragmentBuilder, whose components can reach this activity
        // component's members.
        return new FragmentBuilder();
      }

      private final class FragmentBuilder implements FragmentComponentBuilder {
        private Fragment fragment;

        @Override
        public FragmentBuilder fragment(Fragment fragment) {
          // Null fails here with NullPointerException, before build is reached.
          this.fragment = Preconditions.checkNotNull(fragment);
          return this;
        }

        @Override
        public FragmentInjectorBase build() {
          // fragment must be called before build. The fragment goes through Preconditions.checkBuilderRequirement with Fragment.class
          // first.
          Preconditions.checkBuilderRequirement(fragment, Fragment.class);
          return new FragmentComponentImpl(fragment);
        }
      }

      private final class FragmentComponentImpl extends FragmentInjectorBase {
        private final Fragment fragment;

        private FragmentComponentImpl(Fragment fragmentParam) {
          // Keeps the fragment passed to FragmentBuilder.build.
          this.fragment = fragmentParam;

        }

        @Override
        public void inject(InjectedFragment fragment) {
        }

        @Override
        public void inject(BookShelfFragment fragment) {
        }
      }
    }

    private final class ActivityBuilder implements ActivityComponentBuilder {
      private Activity activity;

      @Override
      public ActivityBuilder activity(Activity activity) {
        // Null fails here with NullPointerException. Calling it again replaces the earlier
        // activity.
        this.activity = Preconditions.checkNotNull(activity);
        return this;
      }

      @Override
      public ActivityInjectorBase build() {
        // activity must be called before build. The activity goes through Preconditions.checkBuilderRequirement with Activity.class first.
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        // Each build returns a new component bound to the stored activity. Calling build twice
        // gives two components sharing that activity.
        return new ActivityComponentImpl(activity);
      }
    }

    /**
     * Created by getHiltInternalFactoryFactory and handed to the internal factory factory for
     * building view-model components.
     */
    private final class ViewModelCBuilder implements ViewModelComponentBuilder {
      private SavedStateHandle savedStateHandle;

      @Override
      public ViewModelCBuilder savedStateHandle(SavedStateHandle  handle) {
        // Null fails here with NullPointerException. Without a handle, build throws from
        // checkBuilderRequirement.
        this.savedStateHandle = Preconditions.checkNotNull(handle);
        return this;
      }

      @Override
      public ViewModelComponentBase build() {
        // savedStateHandle must be called before build. The handle goes through Preconditions.checkBuilderRequirement with SavedStateHandle.class
        // first.
        Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
        // Each build returns a new view-model component with its own empty provider caches.
        return new ViewModelComponentImpl(savedStateHandle);
      }
    }
  }
}
