/*
 * Defines a closed set of navigation destinations, each a singleton that pairs a string key, a
 * filled Material icon and a string resource id for its title. Because the class is sealed, a when
 * over Screen can be exhaustive without an else branch.
 */
package com.priviro.admanage.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.ManageAccounts
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector
import com.priviro.admanage.R

/**
 * All eleven objects use distinct lowercase keys that match their names, and titleRes is an
 * Android string resource id, so the title text shown depends on the device locale.
 */
sealed class Screen(val key: String, val icon: ImageVector, val titleRes: Int) {
    object Dashboard     : Screen("dashboard",    Icons.Default.Dashboard,       R.string.nav_dashboard)
    object Billboards    : Screen("billboards",   Icons.Default.Campaign,        R.string.nav_billboards)
    object Customers     : Screen("customers",    Icons.Default.Business,        R.string.nav_customers)
    object Contracts     : Screen("contracts",    Icons.Default.Description,     R.string.nav_contracts)
    object Payments      : Screen("payments",     Icons.Default.Payments,        R.string.nav_payments)
    object Reports       : Screen("reports",      Icons.Default.BarChart,        R.string.nav_reports)
    object Settings      : Screen("settings",     Icons.Default.Settings,        R.string.nav_settings)
    object Users         : Screen("users",        Icons.Default.ManageAccounts,  R.string.nav_users)
    object Salespersons  : Screen("salespersons", Icons.Default.Person,          R.string.nav_salespersons)
    object Availability  : Screen("availability", Icons.Default.Search,         R.string.nav_availability)
    /**
     * More uses the generic menu icon and the R.string.more resource, while every other entry uses
     * a nav_ title resource.
     */
    object More          : Screen("more",         Icons.Default.Menu,            R.string.more)
}
