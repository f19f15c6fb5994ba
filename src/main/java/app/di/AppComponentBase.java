package app.di;

/**
 * Return type of DaggerAppComponent.Builder.build, so callers see only this type.
 */
public abstract class AppComponentBase implements AppInjector, u4.b_2.b_3, w4.a_2 {
}
