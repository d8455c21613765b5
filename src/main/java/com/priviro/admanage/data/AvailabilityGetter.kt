/*
 * Exposes reading the view model's availability list state as a no-argument function value.
 */
package com.priviro.admanage.data

class AvailabilityGetter(private val m: AppViewModel) : () -> ListState<AvailabilityItem> {
    override fun invoke() = m.availability
}
