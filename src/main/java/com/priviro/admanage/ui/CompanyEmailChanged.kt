/*
 * Forwards each edited value to the shared setter, always under the company_email key.
 */
package com.priviro.admanage.ui

internal class CompanyEmailChanged(private val set: (String, String) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = set("company_email", v)
}
