/*
 * Main screen view model that keeps the SavedStateHandle it is given and logs a debug line when it
 * is created.
 */
package com.ralravio.reader.ui.main

import androidx.lifecycle.SavedStateHandle
import common.LogUtils
import com.ralravio.reader.base.BaseViewModel

class MainViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel() {
    private val savedState: SavedStateHandle = savedStateHandle

    init{
        LogUtils.logDebug("MainViewModel", "init MainViewModel")
    }
}
