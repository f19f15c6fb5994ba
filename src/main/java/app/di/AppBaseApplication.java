package app.di;

import android.app.Application;

import com.ralravio.reader.App;

public abstract class AppBaseApplication extends Application implements w4.b_2 {
  /**
   * The supplier runs only when the holder asks for it. The module captures this Application
   * instance.
   */
  private final u4.d_2 componentHolder =
      new u4.d_2(
          new u4.e_2() {
            @Override
            public Object get() {
              return DaggerAppComponent.builder().appModule(new v4.a_2(AppBaseApplication.this)).build();
            }
          });

  public final u4.d_2 getComponentHolder() {
    return componentHolder;
  }

  @Override
  public final Object e() {
    // The caller in onCreate casts the result to AppInjector, which DaggerAppComponent satisfies
    // through AppComponentBase.
    return getComponentHolder().e();
  }

  @Override
  public void onCreate() {
    ((AppInjector) e()).inject(((App) w4.d_2.a(this)));
    // Injection runs before super.onCreate, so injected state is in place before the platform's
    // onCreate work.
    super.onCreate();
  }
}
