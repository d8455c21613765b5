/*
 * Reports a test mail outcome in the shared settings result text, showing the sent message when
 * there is no error and errorText output otherwise; it matches SettingsSaveResult except for the
 * success message.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.UiError

internal class TestMailResult(
    private val msgTestSent: String,
    private val netMsg: String,
    private val genMsg: String,
    private val resultText: MutableState<String?>
) : (UiError?) -> Unit {
    override fun invoke(e: UiError?) = setSettingsResultText(
        resultText, if (e == null) msgTestSent else errorText(e, netMsg, genMsg)
    )
}
