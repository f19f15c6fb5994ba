/*
 * Test application that sets up ContextProvider before App's own start-up.
 */
package com.ralravio.reader

import android.content.pm.ProviderInfo
import com.ralravio.reader.base.ContextProvider

/**
 * Test harness (robolectric.properties `application=`): the real App, started in the platform's
 * order. Android creates the manifest's ContentProviders before Application.onCreate; Robolectric
 * creates them only on first use, so ContextProvider is attached here first, as the platform would.
 */
class LaunchedApp : App() {
    override fun onCreate() {
        // attachInfo runs the provider's onCreate with this app as its context.
        ContextProvider().attachInfo(this, ProviderInfo().apply {
            authority = "$packageName.contextprovider"
            exported = false
        })
        // Only now does App start, finding the provider already attached.
        super.onCreate()
    }
}
