package com.priviro.admanage.data

/** UI state of a loaded list. */
data class ListState<T>(
    val loading: Boolean = false,
    val items: List<T> = emptyList(),
    val error: UiError? = null,
    val loaded: Boolean = false,
    val fromCache: Boolean = false,
)
