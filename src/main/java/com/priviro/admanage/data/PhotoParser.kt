/*
 * Wraps the Photo constructor as a function value that builds a Photo from JSON.
 */
package com.priviro.admanage.data

import org.json.JSONObject

object PhotoParser : (JSONObject) -> Photo {
    override fun invoke(json: JSONObject) = Photo(json)
}
