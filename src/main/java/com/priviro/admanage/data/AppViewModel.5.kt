package com.priviro.admanage.data

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import java.io.File
import org.json.JSONObject

// Contract actions of AppViewModel: deleting and loading contracts, uploading photos and
// artwork, downloading PDFs and sending contract emails. Members used here that are
// declared with the rest of the class:
//   private suspend fun <T> guard(block: suspend () -> T): Pair<T?, UiError?>
//   private fun launch(fn: suspend () -> Unit)
//   private fun setCtDetail(contract: Contract?)
//   private fun setCtPhotos(list: List<Photo>)
//   fun loadContracts(force: Boolean)
class AppViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * One flag is shared by PDF downloads and email sending, so overlapping calls can clear it
     * while another is still running.
     */
    var docBusy    by mutableStateOf(false); private set

    fun deleteContract(id: Int, onDone: (UiError?) -> Unit) {
        launch { val (_, e) = guard { deleteContractRequest(id) }; onDone(e); }
    }

    fun loadContractDetail(id: Int) {
        launch {
            val (r, e) = guard { loadContractDetailRequest(id) }
            // A null result with no error changes nothing. Only an error clears the current
            // detail.
            if (r != null) {
                // A missing "data" object gives a contract built from an empty JSONObject, not
                // null.
                setCtDetail(Contract(r.optJSONObject("data") ?: JSONObject()))
                setCtPhotos(parseList(r.optJSONArray("photos"), ::parsePhoto))
            } else if (e != null) setCtDetail(null)
        }
    }

    fun clearContractDetail() { setCtDetail(null); setCtPhotos(emptyList()) }

    /**
     * The second request runs only when the upload gives a path. The detail reload happens even if
     * attaching failed, so the screen shows what the server holds.
     */
    fun uploadContractPhoto(contractId: Int, uri: Uri, onDone: (UiError?) -> Unit) {
        launch {
            val (path, e1) = guard { uploadContractPhotoRequest(uri) }
            if (path == null) { onDone(e1); return@launch }
            val (_, e2) = guard { attachContractPhoto(contractId, path) }
            onDone(e2); loadContractDetail(contractId)
        }
    }

    fun uploadArtwork(contractId: Int, uri: Uri, onDone: (UiError?) -> Unit) {
        launch {
            val (path, e1) = guard { uploadArtworkRequest(uri) }
            if (path == null) { onDone(e1); return@launch }
            val (_, e2) = guard { attachArtwork(contractId, path) }
            // The list is also reloaded with force, unlike the photo path, so list entries pick up
            // the new artwork.
            onDone(e2); loadContractDetail(contractId); loadContracts(true)
        }
    }

    fun downloadContractPdf(contract: Contract, onDone: (UiError?, File?) -> Unit) {
        launch {
            docBusy = true
            val (file, e) = guard { downloadContractPdfRequest(contract) }
            docBusy = false
            onDone(e, file)
        }
    }

    fun sendContractEmail(contract: Contract, to: String, note: String, onDone: (UiError?, String?) -> Unit) {
        launch {
            docBusy = true
            val (r, e) = guard { sendContractEmailRequest(contract, to, note) }
            docBusy = false
            // The message is read only when the request returned a result. Otherwise null is
            // passed.
            onDone(e, r?.let { str(it, "message") })
        }
    }

    fun downloadQuotationPdf(contract: Contract, onDone: (UiError?, File?) -> Unit) {
        launch {
            docBusy = true
            val (file, e) = guard { downloadQuotationPdfRequest(contract) }
            docBusy = false
            onDone(e, file)
        }
    }
}
