/*
 * Hosts the Compose UI under the saved locale and starts the API layer. The locale is applied
 * before any resources load, because attachBaseContext runs before onCreate. Update checks run on
 * every resume.
 */
package com.priviro.admanage

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.priviro.admanage.data.Api
import com.priviro.admanage.ui.theme.AppTheme
import com.priviro.admanage.update.UpdateManager

class MainActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context) {
        // Apply the saved UI language (English default; 中文 on request).
        super.attachBaseContext(LocaleHelper.apply(newBase, LocaleHelper.current(newBase)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                Root()
            }
        }
        Api.init(application)
        // Check for app updates.
        UpdateManager.check(this)
    }

    override fun onResume() {
        super.onResume()
        // onResume also follows onCreate on a fresh launch, so the first start calls
        // UpdateManager.check twice.
        UpdateManager.check(this)
    }
}
