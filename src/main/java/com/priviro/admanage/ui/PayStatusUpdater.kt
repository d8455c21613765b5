/*
 * Writes each value it receives directly into the view model's payStatus property.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

class PayStatusUpdater(private val vm: AppViewModel) {
    operator fun invoke(v: String) { vm.payStatus = v }
}
