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

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Root of the graph. Service, activity, fragment and view-model components are inner classes, so
 * they reach applicationModule through DaggerAppComponent.this.
 */
public final class DaggerAppComponent extends AppComponentBase {
  private final v4.a_2 applicationModule;

  /**
   * Private, so only Builder.build creates instances.
   */
  private DaggerAppComponent(v4.a_2 applicationModuleParam) {
    this.applicationModule = applicationModuleParam;

  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(App options) {
  }

  @Override
  public s4.b_2 b() {
    // A new ServiceBuilder per call. Each service component it builds keeps its own cached
    // activity component.
    return new ServiceBuilder();
  }

  public static final class Builder {
    private v4.a_2 applicationModule;

    private Builder() {
    }

    public Builder appModule(v4.a_2 applicationModule) {
      this.applicationModule = x4.e_2.b(applicationModule);
      return this;
    }

    /**
     * appModule must be called first. The field goes through x4.e_2.a with its expected class
     * before the component is constructed.
     */
    public AppComponentBase build() {
      x4.e_2.a(applicationModule, v4.a_2.class);
      return new DaggerAppComponent(applicationModule);
    }
  }

  private final class ServiceBuilder implements s4.b_2 {
    @Override
    public ServiceInjectorBase a() {
      return new ServiceComponentImpl();
    }
  }

  /**
   * The activity component is cached per instance, not per DaggerAppComponent.
   */
  private final class ServiceComponentImpl extends ServiceInjectorBase {
    /**
     * Holds an x4.d_2 marker until the first getActivityComponent call, then the stored result.
     * The field is volatile so the unlocked first read sees a fully written value.
     */
    private volatile Object activityComponent;

    private ServiceComponentImpl() {
      this.activityComponent = new x4.d_2();

    }

    /**
     * Double-checked lazy init. Only one thread calls u4.c_2.a, and later calls skip the lock.
     */
    private Object getActivityComponent() {
      Object local = activityComponent;
      if (local instanceof x4.d_2) {
        // The lock is the marker object itself, so threads that saw the same marker wait on the
        // same monitor.
        synchronized (local) {
          // Read again under the lock. Another thread may already have replaced the marker while
          // this one waited.
          local = activityComponent;
          if (local instanceof x4.d_2) {
            local = u4.c_2.a();
            activityComponent = x4.b_2.a(activityComponent, local);
          }
        }
      }
      return (Object) local;
    }

    @Override
    public s4.a_2 a() {
      return new ActivityBuilder();
    }

    @Override
    public p4.a_2 b() {
      // The cast assumes the cached value is a p4.a_2. Any other type throws ClassCastException
      // here.
      return (p4.a_2) getActivityComponent();
    }

    /**
     * One instance per SavedStateHandle, given through ViewModelCBuilder.
     */
    private final class ViewModelComponentImpl extends ViewModelComponentBase {
      private volatile y4.a_2<MainViewModel> mainViewModelProvider;

      private volatile y4.a_2<NovelReadViewModel> novelReadViewModelProvider;

      private final SavedStateHandle savedStateHandle;

      private ViewModelComponentImpl(SavedStateHandle savedStateHandleParam) {
        this.savedStateHandle = savedStateHandleParam;

      }

      private MainViewModel createMainViewModel() {
        return new MainViewModel(savedStateHandle);
      }

      /**
       * Created lazily without a lock. Two racing threads may each build a provider, which does no
       * harm because SwitchingProvider holds only its id.
       */
      private y4.a_2<MainViewModel> getMainViewModelProvider() {
        Object local = mainViewModelProvider;
        if (local == null) {
          local = new SwitchingProvider<MainViewModel>(0);
          mainViewModelProvider = (y4.a_2<MainViewModel>) local;
        }
        return (y4.a_2<MainViewModel>) local;
      }

      private y4.a_2<NovelReadViewModel> getNovelReadViewModelProvider() {
        Object local = novelReadViewModelProvider;
        if (local == null) {
          local = new SwitchingProvider<NovelReadViewModel>(1);
          novelReadViewModelProvider = (y4.a_2<NovelReadViewModel>) local;
        }
        return (y4.a_2<NovelReadViewModel>) local;
      }

      /**
       * Keys are fully qualified class names and must match the view model classes exactly. The
       * size hint 2 equals the number of entries.
       */
      @Override
      public Map<String, y4.a_2<ViewModel>> a() {
        return x4.c_2.<String, y4.a_2<ViewModel>>b(2).c("com.ralravio.reader.ui.main.MainViewModel", getMainViewModelProvider())
            .c("com.ralravio.reader.ui.novelRead.NovelReadViewModel", getNovelReadViewModelProvider()).a();
      }

      /**
       * The id picks what get builds. 0 must stay MainViewModel and 1 NovelReadViewModel to match
       * the getters above.
       */
      private final class SwitchingProvider<T> implements y4.a_2<T> {
        private final int id;

        SwitchingProvider(int id) {
          this.id = id;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
          switch (id) {
            case 0: // com.ralravio.reader.ui.main.MainViewModel 
            return (T) createMainViewModel();

            case 1: // com.ralravio.reader.ui.novelRead.NovelReadViewModel 
            return (T) new NovelReadViewModel();

            // Any id other than 0 or 1 can only come from a mismatch in this file.
            default: throw new AssertionError(id);
          }
        }
      }
    }

    private final class ActivityComponentImpl extends ActivityInjectorBase {
      private final Activity activity;

      private ActivityComponentImpl(Activity activityParam) {
        this.activity = activityParam;

      }

      @Override
      public void inject(MainActivity options) {
      }

      /**
       * A single-element set holding one factory, rebuilt on every call.
       */
      private Set<ViewModelProvider.Factory> getViewModelInitializers() {
        return Collections.<ViewModelProvider.Factory>singleton(createViewModelInitializer());
      }

      /**
       * Exactly two keys: one from the main module and one from the catalogue module. The size
       * hint 2 matches.
       */
      private Set<String> getViewModelKeys() {
        return x4.f_2.<String>c(2).a(app.main.MainViewModelKeyModule.provide()).a(app.catalogue.CatalogueViewModelKeyModule.provide()).b();
      }

      private ViewModelProvider.Factory createViewModelInitializer() {
        // Receives the activity, the value derived from applicationModule, and an empty map.
        return v0.d_2.a(activity, v4.b_2.a(DaggerAppComponent.this.applicationModule), Collections.emptyMap());
      }

      @Override
      public t4.a_2.b_2 b() {
        // Every call passes a new ViewModelCBuilder and fresh key and initializer sets.
        return t4.b_2.a(v4.b_2.a(DaggerAppComponent.this.applicationModule), getViewModelKeys(), new ViewModelCBuilder(), getViewModelInitializers(), Collections.emptySet());
      }

      @Override
      public s4.c_2 c() {
        return new FragmentBuilder();
      }

      private final class FragmentBuilder implements s4.c_2 {
        private Fragment fragment;

        @Override
        public FragmentBuilder b(Fragment fragment) {
          this.fragment = x4.e_2.b(fragment);
          return this;
        }

        @Override
        public FragmentInjectorBase a() {
          // b must be called before a. The fragment goes through x4.e_2.a with Fragment.class
          // first.
          x4.e_2.a(fragment, Fragment.class);
          return new FragmentComponentImpl(fragment);
        }
      }

      private final class FragmentComponentImpl extends FragmentInjectorBase {
        private final Fragment fragment;

        private FragmentComponentImpl(Fragment fragmentParam) {
          this.fragment = fragmentParam;

        }

        @Override
        public void inject(InjectedFragment options) {
        }

        @Override
        public void inject(BookShelfFragment options) {
        }
      }
    }

    private final class ActivityBuilder implements s4.a_2 {
      private Activity activity;

      @Override
      public ActivityBuilder b(Activity activity) {
        this.activity = x4.e_2.b(activity);
        return this;
      }

      @Override
      public ActivityInjectorBase a() {
        // b must be called before a. The activity goes through x4.e_2.a with Activity.class first.
        x4.e_2.a(activity, Activity.class);
        return new ActivityComponentImpl(activity);
      }
    }

    private final class ViewModelCBuilder implements s4.d_2 {
      private SavedStateHandle savedStateHandle;

      @Override
      public ViewModelCBuilder b(SavedStateHandle  handle) {
        this.savedStateHandle = x4.e_2.b(handle);
        return this;
      }

      @Override
      public ViewModelComponentBase a() {
        // b must be called before a. The handle goes through x4.e_2.a with SavedStateHandle.class
        // first.
        x4.e_2.a(savedStateHandle, SavedStateHandle.class);
        return new ViewModelComponentImpl(savedStateHandle);
      }
    }
  }
}
