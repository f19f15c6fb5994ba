/*
 * Injection contract for App, met by DaggerAppComponent and called from
 * AppBaseApplication.onCreate.
 */
package app.di;

import com.ralravio.reader.App;

public interface AppInjector {
    void inject(App app);
}
