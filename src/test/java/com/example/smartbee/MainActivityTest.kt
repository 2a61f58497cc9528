/*
 * Tests MainActivity under Robolectric by building the activity, finding its only WebView and its
 * Compose root, and reading the header through semantics nodes. Navigation is simulated by calling
 * the web view client's onPageStarted. Each test then compares the header's texts with the
 * logged-in or logged-out menu, checks the URL each button loads, or checks where the web view
 * sits.
 */
package com.example.smartbee

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from a freshly set-up
     * activity.
     */
    private val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
    /**
     * single() fails the test if the screen holds no web view or more than one.
     */
    private val webView = views(screen).filterIsInstance<WebView>().single()
    private val loggedOut = listOf("Smart ", "Bee", "Home", "Login", "Register")
    private val loggedIn = listOf("Smart ", "Bee", "Investor", "Home", "Dashboard", "Invest", "Deposit", "Withdraw", "Logout")

    /**
     * Walks depth-first in pre-order, yielding each view before its descendants.
     */
    private fun views(view: View): Sequence<View> =
        sequenceOf(view) + ((view as? ViewGroup)?.children?.flatMap(::views) ?: emptySequence())

    /**
     * Idling the main looper first lets pending recompositions from a click or page start settle
     * before nodes are read.
     */
    private fun nodes() = ShadowLooper.idleMainLooper()
        .let { views(screen).filterIsInstance<ViewRootForTest>().single().semanticsOwner.getAllSemanticsNodes(true) }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString()

    private fun texts() = nodes().mapNotNull(::text)

    private fun clickOpens(button: String, page: String) {
        // first() throws if no node has exactly this text, so a missing button fails the test.
        nodes().first { text(it) == button }.config[SemanticsActions.OnClick].action!!()
        assertEquals(SITE_URL + page, shadowOf(webView).lastLoadedUrl)
    }

    // Plays the web engine's part: a page starts loading inside the web view.
    private fun pageStarts(page: String) = webView.webViewClient.onPageStarted(webView, SITE_URL + page, null)

    @Test
    fun startOpensHomePageBelowHeader() {
        assertEquals(listOf("Smart ", "Bee"), texts().take(2))
        assertEquals(SITE_URL + "index.php", shadowOf(webView).lastLoadedUrl)
        val box = webView.parent as View
        // Index 1 of the window location is the y coordinate.
        val top = IntArray(2).also { box.getLocationInWindow(it) }[1]
        assertTrue(top > 0)
        // The web view's box fills the width and reaches the bottom edge, leaving the header above
        // it.
        assertEquals(listOf(screen.width, screen.height), listOf(box.width, top + box.height))
    }

    @Test
    fun emptyUrlAtStartShowsInvestorMenu() {
        assertEquals(loggedIn, texts())
    }

    @Test
    fun loginOrRegisterUrlInAnyCaseShowsLoggedOutMenu() {
        // Upper case checks that the page name is matched regardless of case.
        pageStarts("LOGIN.PHP")
        assertEquals(loggedOut, texts())
        pageStarts("register.php")
        assertEquals(loggedOut, texts())
    }

    @Test
    fun menuButtonsOpenTheirPagesAndScroll() {
        // A maximum scroll value above zero means the menu row is wider than the screen.
        assertTrue(nodes().firstNotNullOf { it.config.getOrNull(SemanticsProperties.HorizontalScrollAxisRange) }.maxValue() > 0)
        clickOpens("Dashboard", "dashboard.php")
        clickOpens("Invest", "buy_product.php")
        clickOpens("Deposit", "deposit.php")
        clickOpens("Withdraw", "withdraw.php")
        clickOpens("Logout", "logout.php")
        clickOpens("Home", "index.php")
        // Login and Register appear only in the logged-out menu, so a login page must start before
        // they can be clicked.
        pageStarts("login.php")
        clickOpens("Login", "login.php")
        clickOpens("Register", "register.php")
    }

    @Test
    fun headerFollowsPagesStartedInWebView() {
        pageStarts("login.php")
        assertEquals(loggedOut, texts())
        pageStarts("dashboard.php")
        assertEquals(loggedIn, texts())
    }
}
