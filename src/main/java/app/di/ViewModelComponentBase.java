package app.di;

/**
 * Extended only by ViewModelComponentImpl, which is built once per SavedStateHandle.
 */
public abstract class ViewModelComponentBase implements q4.d_2, t4.e_2, w4.a_2 {
}
