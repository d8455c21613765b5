/*
 * Draws the startup splash and the sign-in form. LoginScreen keeps the typed username, password
 * and server address in remembered local state, along with whether the server field is open, and
 * passes the credentials to AppViewModel.login. It reads the view model's loggingIn, loginError
 * and lang back to drive the button, the error line and the language chips. The server field
 * writes straight into Api on each edit, and the footer shows Api's current base address. Picking
 * a language saves it through the view model, then recreates the activity.
 */
package com.priviro.admanage.ui

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priviro.admanage.R
import com.priviro.admanage.data.Api
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.Neutral
import com.priviro.admanage.ui.theme.Sky500
import com.priviro.admanage.ui.theme.Sky600
import com.priviro.admanage.ui.theme.Sky700

/**
 * Full-screen placeholder with a white spinner above the login title on a solid Sky600 background;
 * it takes no input and has no callbacks.
 */
@Composable
fun SplashScreen() {
    Box(
        Modifier.fillMaxSize().background(Sky600),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(Modifier.size(36.dp), color = Color.White)
            Spacer(Modifier.height(14.dp))
            Text(
                stringResource(R.string.login_title),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

@Composable
fun LoginScreen(vm: AppViewModel) {
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Starts open when Api already reports a custom base address, so a user who changed the server
    // sees that field again.
    var showServer by remember { mutableStateOf(Api.isCustomBaseUrl()) }
    // Seeded once from Api when first composed; later changes made to Api elsewhere do not refresh
    // this remembered copy.
    var server by remember { mutableStateOf(Api.getBaseUrl()) }
    // As in Root: the recreated activity applies the saved language in attachBaseContext.
    val activity = LocalContext.current as? Activity

    Box(
        Modifier.fillMaxSize().background(Brush.linearGradient(listOf(Sky700, Sky600, Sky500))),
        contentAlignment = Alignment.Center,
    ) {
        // Vertical scrolling keeps the whole card reachable when the keyboard or a small screen
        // leaves less height than the content needs.
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // language toggle (top-right)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                // The language is stored before recreate is called. When the context is not an
                // Activity, the safe call makes recreate a no-op, so the choice is saved but this
                // screen is not rebuilt.
                LangChip(
                    stringResource(R.string.lang_en),
                    selected = vm.lang == "en",
                    onClick = { vm.setLanguage("en"); activity?.recreate() },
                )
                Spacer(Modifier.width(6.dp))
                LangChip(
                    stringResource(R.string.lang_zh),
                    selected = vm.lang == "zh",
                    onClick = { vm.setLanguage("zh"); activity?.recreate() },
                )
            }
            Spacer(Modifier.height(12.dp))

            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
            ) {
                Column(Modifier.padding(22.dp)) {
                    Text(
                        stringResource(R.string.login_title),
                        fontSize = 19.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                    )
                    Text(
                        stringResource(R.string.login_subtitle),
                        color = Neutral,
                        fontSize = 12.sp,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                    )
                    Spacer(Modifier.height(20.dp))

                    Field(username, { username = it }, stringResource(R.string.login_username),
                        placeholder = stringResource(R.string.login_input_username))
                    Spacer(Modifier.height(Dimens.gapMd))
                    Field(password, { password = it }, stringResource(R.string.login_password),
                        placeholder = stringResource(R.string.login_input_password),
                        visualTransformation = PasswordVisualTransformation())
                    Spacer(Modifier.height(Dimens.gapLg))

                    // Only the username is trimmed; the password is sent exactly as typed, so
                    // leading or trailing spaces in it count. While vm.loggingIn is true the
                    // button is disabled and shows its loading state.
                    AppButton(
                        text = stringResource(R.string.login_submit),
                        onClick = { vm.login(username.trim(), password) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !vm.loggingIn,
                        loading = vm.loggingIn,
                    )

                    // This block appears only while the view model holds an error, and uiErrorText
                    // turns that error into display text.
                    vm.loginError?.let {
                        Spacer(Modifier.height(Dimens.gapMd))
                        Text(
                            uiErrorText(it),
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                        )
                    }

                    Spacer(Modifier.height(Dimens.gapSm))
                    TextButton(
                        onClick = { showServer = !showServer },
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        content = ComposableSingletons.LoginScreenKt.advancedToggleLabel,
                    )
                    if (showServer) {
                        // Each keystroke updates both the local state and Api's base address at
                        // once, so partial text reaches Api while typing. There is no separate
                        // save step.
                        Field(server, { server = it; Api.setBaseUrl(it) },
                            stringResource(R.string.server_url),
                            placeholder = stringResource(R.string.server_url_hint))
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
            // Reads Api when composed and drops one trailing slash. For example, an address ending
            // in "/" is shown without it.
            Text(
                Api.getBaseUrl().removeSuffix("/"),
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 11.sp,
            )
        }
    }
}

/**
 * Rounded toggle chip; the selected one gets a semibold label and a translucent white fill, while
 * unselected chips show only the border.
 */
@Composable
private fun LangChip(text: String, selected: Boolean, onClick: () -> Unit) {
    // Clip comes before background so the fill follows the rounded corners. Clickable comes before
    // padding so the padded area also takes taps.
    Text(
        text,
        color = Color.White,
        fontSize = 12.sp,
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        modifier = Modifier
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(8.dp))
            .background(if (selected) Color.White.copy(alpha = 0.32f) else Color.Transparent)
            .border(1.dp, Color.White.copy(alpha = 0.5f), androidx.compose.foundation.shape.RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}
