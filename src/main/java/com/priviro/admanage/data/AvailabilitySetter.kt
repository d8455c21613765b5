/*
 * Writes a given availability list state into the view model, the counterpart of
 * AvailabilityGetter.
 */
package com.priviro.admanage.data

class AvailabilitySetter(private val m: AppViewModel) : (ListState<AvailabilityItem>) -> Unit {
    override fun invoke(value: ListState<AvailabilityItem>) { m.availability = value }
}
