package com.priviro.admanage.data

/** Error classified by kind, with an optional message. */
data class UiError(val kind: Kind, val msg: String = "") {
    /**
     * The message defaults to an empty string, so callers must not treat an empty msg as a missing
     * error.
     */
    enum class Kind { SERVER, NETWORK }
}
