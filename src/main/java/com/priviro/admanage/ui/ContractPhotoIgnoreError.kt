package com.priviro.admanage.ui

import com.priviro.admanage.data.UiError

/** Error handler for contract photo uploads; errors are ignored. */
internal val ContractPhotoIgnoreError: (UiError?) -> Unit = { /* ignore */ }
