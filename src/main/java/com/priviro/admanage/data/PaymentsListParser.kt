/*
 * Turns the data array of a payment response into PaymentRow values by handing each element to
 * parseList with PaymentRowParser.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal object PaymentsListParser : (JSONObject) -> List<PaymentRow> {
    override fun invoke(jo: JSONObject) =
        parseList(jo.optJSONArray("data"), PaymentRowParser)
}
