package com.priviro.admanage.data

import org.json.JSONArray

/**
 * Parses cached contract JSON array text; invalid text throws JSONException.
 */
internal val ContractCacheParser: (String) -> List<Contract> = {
    parseList(JSONArray(it), ContractFromJson)
}
