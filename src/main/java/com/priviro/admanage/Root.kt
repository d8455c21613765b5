/*
 * Picks the top-level screen from the view model's boot state. A language change inside the
 * scaffold saves the choice and then rebuilds the activity so the new locale takes effect.
 */
package com.priviro.admanage

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.BootState
import com.priviro.admanage.ui.AppScaffold
import com.priviro.admanage.ui.LoginScreen
import com.priviro.admanage.ui.SplashScreen

@Composable
internal fun Root() {
    val vm: AppViewModel = viewModel()
    // The safe cast gives null when the composition context is not an Activity, and then the
    // language change is saved but no recreate happens.
    val activity = LocalContext.current as? Activity
    // A boot state outside these three shows an empty screen.
    when (vm.bootState) {
        BootState.BOOTING -> SplashScreen()
        BootState.LOGGED_OUT -> LoginScreen(vm)
        BootState.LOGGED_IN -> {
            AppScaffold(vm) {
                vm.setLanguage(it)
                // Recreate the activity so attachBaseContext re-applies the locale.
                activity?.recreate()
            }
        }
        else -> {}
    }
}
