/*
 * Turns a settings save outcome into text: a null error shows the saved message, and otherwise
 * errorText builds one from the error and the two supplied messages.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.UiError

internal class SettingsSaveResult(
    private val msgSaved: String,
    private val netMsg: String,
    private val genMsg: String,
    private val resultText: MutableState<String?>
) : (UiError?) -> Unit {
    override fun invoke(e: UiError?) = setSettingsResultText(
        resultText, if (e == null) msgSaved else errorText(e, netMsg, genMsg)
    )
}
