/*
 * Gives view models two LiveData holders that subclasses post into, and message exposes
 * errorMessage read-only so screens can observe it without writing.
 */
package com.ralravio.reader.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * View-model base: errorMessage is what the screen shows as message; loadingStatus tells when a
 * request is running.
 */
open class BaseViewModel : ViewModel() {
    val loadingStatus: MutableLiveData<Boolean> = MutableLiveData()

    val errorMessage: MutableLiveData<String> = MutableLiveData()

    /**
     * Returns the same object as errorMessage, typed as read-only.
     */
    val message: LiveData<String>
        get() = errorMessage
}
