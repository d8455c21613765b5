/*
 * Sends a test mail built from the current settings fields plus a trimmed to address, reporting
 * the outcome into the shared result text through TestMailResult.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.AppViewModel

internal class SendTestMailAction(
    private val vm: AppViewModel,
    private val fieldsDelegate: MutableState<LinkedHashMap<String, String>>,
    private val testToDelegate: MutableState<String>,
    private val msgTestSent: String,
    private val netMsg: String,
    private val genMsg: String,
    private val resultText: MutableState<String?>
) : () -> Unit {
    /**
     * Map plus a pair builds a new map, and a to key already present is replaced there, leaving
     * the stored fields unchanged.
     */
    override fun invoke() = vm.sendTestMail(
        settingsFields(fieldsDelegate) +
            ("to" to settingsTestTo(testToDelegate).trim()),
        onDone = TestMailResult(msgTestSent, netMsg, genMsg, resultText)
    )
}
