/*
 * Keeps the app-wide component for an Application subclass. An ApplicationComponentManager builds
 * a DaggerAppComponent through a supplier, passing this Application wrapped in an
 * ApplicationContextModule, and generatedComponent reads the component back through that manager.
 * onCreate injects the App before the framework's own onCreate runs.
 */
package app.di;

import android.app.Application;

import com.ralravio.reader.App;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class AppBaseApplication extends Application implements GeneratedComponentManagerHolder {
  private final ApplicationComponentManager componentHolder =
      new ApplicationComponentManager(
          new ComponentSupplier() {
            @Override
            public Object get() {
              // Runs when the manager first needs the component. AppBaseApplication.this hands the
              // module the outer Application, not the anonymous supplier.
              return DaggerAppComponent.builder().appModule(new ApplicationContextModule(AppBaseApplication.this)).build();
            }
          });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentHolder;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    ((AppInjector) generatedComponent()).inject(((App) UnsafeCasts.unsafeCast(this)));
    // Injection happens first, so App's injected state is already set when the superclass onCreate
    // runs. The unsafeCast assumes the running subclass is App.
    super.onCreate();
  }
}
