package app.di;

import app.main.MainActivityInjector;

/**
 * Extended only by ActivityComponentImpl; every ActivityBuilder.a call returns a fresh instance.
 */
public abstract class ActivityInjectorBase implements MainActivityInjector, q4.a_2, t4.d_2, u4.f_2.a_2, w4.a_2 {
}
