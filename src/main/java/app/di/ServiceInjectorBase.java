package app.di;

/**
 * Extended only by ServiceComponentImpl; every ServiceBuilder.a call returns a fresh instance.
 */
public abstract class ServiceInjectorBase implements q4.b_2, u4.a_2.a_3, u4.b_2.d_2, w4.a_2 {
}
