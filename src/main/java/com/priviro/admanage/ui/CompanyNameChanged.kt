/*
 * Passes the edited company name to the injected setter under company_name.
 */
package com.priviro.admanage.ui

internal class CompanyNameChanged(private val set: (String, String) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = set("company_name", v)
}
