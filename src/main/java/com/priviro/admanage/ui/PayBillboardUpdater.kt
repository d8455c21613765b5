/*
 * Writes each value it receives directly into the view model's payBillboard property.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

class PayBillboardUpdater(private val vm: AppViewModel) {
    operator fun invoke(v: String) { vm.payBillboard = v }
}
