package com.priviro.admanage.data

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel

class AppViewModel(application: Application) : AndroidViewModel(application) {

    // ============================================================
    // Contract documents
    // ============================================================
    fun sendQuotationEmail(contract: Contract, to: String, note: String, onDone: (UiError?, String?) -> Unit) {
        launch({
            // docBusy is cleared right after guard returns, which captures the failure in the pair
            // instead of throwing, so the flag cannot stay set after a failed send.
            docBusy = true
            val (json, e) = guard { Net.api.sendQuotationEmail(contract.id, to, note) }
            docBusy = false
            // The message is read only when the call succeeded; on failure json is null and the
            // caller gets the error with a null message.
            onDone(e, json?.str("message"))
        })
    }
    fun deleteContractPhoto(id: Int, contractId: Int, onDone: (UiError?) -> Unit) {
        launch({
            // The callback fires before the reload is started, so the caller sees the delete
            // result without waiting for the contract detail to refresh.
            onDone(guard { Net.api.deleteContractPhoto(id).data }.second)
            // Reload the contract so the removed photo disappears from the detail view
            loadContractDetail(contractId)
        })
    }

    // ============================================================
    // Customers
    // ============================================================
    var cusKeyword by mutableStateOf(""); var cusIndustry by mutableStateOf("")
    var customers by mutableStateOf(ListState<Customer>()); private set
    fun loadCustomers(force: Boolean = false) {
        // Skips while a load is in flight; once loaded, only reloads when forced or when
        // shouldRefresh("customers", false) allows it, so repeated screen entries reuse the cached
        // list.
        if (customers.loading || (customers.loaded && !force && !shouldRefresh("customers", false))) return
        launch({ loadWithCache("customers", { customers }, { customers = it },
            { Customer.from(it) }, { it.toJson() }, { it.toString() },
            { Net.api.listCustomers(cusKeyword, 1, cusIndustry) }) })
    }
    fun saveCustomer(payload: Map<String, Any?>, onDone: (UiError?) -> Unit) {
        launch({ onDone(guard { Net.api.saveCustomer(payload).data }.second) })
    }
    fun deleteCustomer(id: Int, onDone: (UiError?) -> Unit) {
        launch({ onDone(guard { Net.api.deleteCustomer(id).data }.second) })
    }

    // ============================================================
    // Salespersons
    // ============================================================
    var spKeyword by mutableStateOf("")
    var salespersons by mutableStateOf(ListState<Salesperson>()); private set
    fun loadSalespersons(force: Boolean = false) {
        // Uses the same guard as loadCustomers, so a running load is never started twice.
        if (salespersons.loading || (salespersons.loaded && !force && !shouldRefresh("salespersons", false))) return
        launch({ loadWithCache("salespersons", { salespersons }, { salespersons = it },
            { Salesperson.from(it) }, { it.toJson() }, { it.toString() },
            { Net.api.listSalespersons(spKeyword, 1) }) })
    }
    fun saveSalesperson(payload: Map<String, Any?>, onDone: (UiError?) -> Unit) {
        launch({ onDone(guard { Net.api.saveSalesperson(payload).data }.second) })
    }
    fun deleteSalesperson(id: Int, onDone: (UiError?) -> Unit) {
        launch({ onDone(guard { Net.api.deleteSalesperson(id).data }.second) })
    }

    // ============================================================
    // Payments
    // ============================================================
    var payCustomer by mutableStateOf(""); var payBillboard by mutableStateOf("")
}
