/*
 * Ends a save: it always clears the saving flag, and only when the error is null does it close the
 * editor and reload salespersons with true. On an error the editor stays open and nothing is
 * reloaded.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.UiError

internal class SalespersonsSaveDone(private val vm: AppViewModel, private val savingState: MutableState<Boolean>, private val editorOpenState: MutableState<Boolean>) : Function1<UiError?, Unit> { override fun invoke(error: UiError?) { savingState.value = false; if (error == null) { editorOpenState.value = false; vm.loadSalespersons(true) } } }
