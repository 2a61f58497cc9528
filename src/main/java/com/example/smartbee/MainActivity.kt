/*
 * Shows a web site in a WebView beneath a Compose header whose menu loads pages of that site. The
 * activity keeps one WebView and copies each page URL that starts loading into a state variable.
 * It passes that URL to SmartBeeHeader, which uses it to pick the buttons to show. Each button
 * sends a page name back, and the activity appends it to SITE_URL and loads it in the same
 * WebView.
 */
package com.example.smartbee

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

// The web site's address: each page opens as SITE_URL followed by its name. It points at this
// machine; set it to the real site's address.
const val SITE_URL = "http://localhost/"

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Starts empty, so on first composition the header counts as logged in, because an
            // empty string contains neither login.php nor register.php. That lasts until
            // onPageStarted reports the first URL.
            var currentUrl by remember { mutableStateOf("") }
            // remember keeps one WebView across recompositions. Without it, every change to
            // currentUrl would build a new view and load index.php again. It is not kept when the
            // activity is recreated, so the site then starts over at index.php.
            val webView = remember {
                WebView(this).apply {
                    // Each page that starts in the web view becomes the header's current URL.
                    webViewClient = object : WebViewClient() {
                        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                            // Writing the state recomposes the header with the new URL, which can
                            // switch the menu between its two forms.
                            currentUrl = url
                        }
                    }
                    loadUrl(SITE_URL + "index.php")
                }
            }

            Column(modifier = Modifier.fillMaxSize()) {
                SmartBeeHeader(currentUrl) { page -> webView.loadUrl(SITE_URL + page) }
                // The factory hands back the remembered view instead of making one. weight(1f)
                // gives it all the height left below the header.
                AndroidView(factory = { webView }, modifier = Modifier.fillMaxWidth().weight(1f))
            }
        }
    }
}

@Composable
fun SmartBeeHeader(
    currentUrl: String,
    onNavigate: (String) -> Unit
) {
    val scrollState = rememberScrollState()

    // Detect logged-in state from current URL
    val isLoggedIn = remember(currentUrl) {
        !currentUrl.contains("login.php", true) &&
                !currentUrl.contains("register.php", true)
    }

    // Header container
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF111827))
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {

            // Top Row (Logo + Role)
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "Smart ",
                    color = Color(0xFF3B82F6),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
                Text(
                    "Bee",
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )

                // Takes the remaining width, which pushes the Investor badge to the right edge.
                Spacer(modifier = Modifier.weight(1f))

                if (isLoggedIn) {
                    Text(
                        "Investor",
                        modifier = Modifier
                            .background(Color(0x143B82F6))
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        color = Color(0xFF60A5FA),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Scrollable Menu
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Home shows in both menu forms. The row scrolls sideways once its buttons grow
                // wider than the screen.
                NavBtn("Home") { onNavigate("index.php") }

                if (isLoggedIn) {
                    NavBtn("Dashboard") { onNavigate("dashboard.php") }
                    NavBtn("Invest") { onNavigate("buy_product.php") }
                    NavBtn("Deposit") { onNavigate("deposit.php") }
                    NavBtn("Withdraw") { onNavigate("withdraw.php") }
                    // Admin entry is disabled
                    if (false) {
                        NavBtn("Admin") { onNavigate("admin_dashboard.php") }
                    }
                    // Only loads logout.php. The menu keeps its logged-in form unless a page whose
                    // URL contains login.php or register.php then starts.
                    NavBtn("Logout") { onNavigate("logout.php") }
                } else {
                    // Shown while the current URL contains login.php or register.php.
                    NavBtn("Login") { onNavigate("login.php") }
                    NavBtn("Register") { onNavigate("register.php") }
                }
            }
        }
    }
}

/**
 * Gives every menu entry the same look: a blue button with bold black text.
 */
@Composable
fun NavBtn(text: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFF3B82F6),
            contentColor = Color.Black
        )
    ) {
        Text(text, fontWeight = FontWeight.Bold)
    }
}
