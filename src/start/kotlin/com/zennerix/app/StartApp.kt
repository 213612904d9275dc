/*
 * Runs the app inside a JUnit class as a scripted session. startBackend sets the API address
 * before any activity exists, and the Compose rule launches MainActivity. start then runs each
 * action through perform, waits in settle until the screen stops changing, and prints its labels
 * with show. A failing action is reported, and the run goes on to the next one. Nodes are gathered
 * by walking the unmerged semantics tree from every root, so texts inside merged cards are still
 * seen.
 */
package com.zennerix.app

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import backend.BackendStandIn
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start here: MainActivity under Robolectric (the app's host on this machine) with the
 * backend stand-in on loopback. It plays the user actions of the "actions" system property, separated
 * by ';' (tap:T, type:L=V, wait:T, pull, recreate, clip, shot:NAME; the README says what each does),
 * and after the start and after each action prints the screen's texts and content descriptions, one a
 * line, and each activity the app started since.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // An address already set in zennerix.api.url is kept. Otherwise a BackendStandIn loads
            // backend.data, which defaults to stubs/backend/tokens.json, and the value start()
            // returns becomes the base URL ApiClient reads.
            if (System.getProperty("zennerix.api.url") == null) {
                val data = File(System.getProperty("backend.data", "stubs/backend/tokens.json"))
                System.setProperty("zennerix.api.url", BackendStandIn(data).start())
            }
        }
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        settle()
        show("start")
        // Actions are split on ';', trimmed, and empty entries are dropped, so "tap:Me; ;wait:SOL"
        // runs two actions. An unset property runs none.
        for (action in System.getProperty("actions").orEmpty().split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            try {
                perform(action)
            } catch (e: Throwable) {
                // Only the first line of the message is printed. The screen is still settled and
                // shown after the failed action.
                println("! $action failed: ${e.message?.lineSequence()?.first()}")
            }
            settle()
            show(action)
        }
    }

    private fun perform(action: String) {
        // The verb is the text before the first ':' and the argument is the text after it, or
        // empty. "type:Amount=0.5" gives verb type with argument Amount=0.5, and "pull" gives verb
        // pull with an empty argument.
        val verb = action.substringBefore(":")
        val arg = action.substringAfter(":", "")
        // wait polls for up to 15 s until some node has a label exactly equal to the argument.
        // pull swipes down on the first scrollable node, and recreate rebuilds the activity
        // through its scenario. An unknown verb is printed rather than thrown.
        when (verb) {
            "tap" -> find(hasText(arg) or hasContentDescription(arg)).performClick()
            "type" -> typeInto(arg.substringBefore("="), arg.substringAfter("=", ""))
            "wait" -> rule.waitUntil(15_000) { nodes().any { arg in labels(it) } }
            "pull" -> rule.onAllNodes(hasScrollAction()).onFirst().performTouchInput { swipeDown() }
            "recreate" -> rule.activityRule.scenario.recreate()
            "clip" -> {
                val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Prints the text of the first clip item, or null when the clipboard holds
                // nothing.
                println("clipboard: ${clipboard.primaryClip?.getItemAt(0)?.text}")
            }
            "shot" -> screenshot(arg)
            else -> println("! unknown action: $action")
        }
    }

    // The first node that matches; one a list has not composed yet is scrolled to first.
    private fun find(matcher: SemanticsMatcher) = rule.onAllNodes(matcher, useUnmergedTree = true).let { found ->
        if (found.fetchSemanticsNodes().isEmpty()) {
            // Each scrollable container is tried in turn. One that lacks the node throws, and
            // runCatching swallows that so the next container is tried.
            rule.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.forEach { index ->
                runCatching { rule.onAllNodes(hasScrollToNodeAction())[index].performScrollToNode(matcher) }
            }
        }
        // The nodes are queried again after scrolling. If nothing matches even then, the returned
        // interaction throws when clicked, and start reports that as a failed action.
        rule.onAllNodes(matcher, useUnmergedTree = true).onFirst()
    }

    // The field that holds a text or label L, else the field beside a text that reads L (a unit).
    private fun typeInto(label: String, value: String) {
        // Only nodes that accept SetText count as fields.
        val fields = nodes().filter { SemanticsActions.SetText in it.config }
        // The first choice is a field whose own subtree shows the label, as a placeholder or
        // current text. Failing that, the next is a field among whose parent's children some node
        // carries the label. With neither, it throws.
        val field = fields.firstOrNull { field -> walk(field).any { label in labels(it) } }
            ?: fields.firstOrNull { field -> field.parent?.children.orEmpty().any { label in labels(it) } }
            ?: error("no text field labelled $label")
        // The SemanticsNode is only a snapshot, so the field is matched again by its id to get an
        // interaction that can replace its text.
        rule.onAllNodes(SemanticsMatcher("node ${field.id}") { it.id == field.id }).onFirst().performTextReplacement(value)
    }

    /**
     * stable counts polls in a row that saw the same snapshot.
     */
    private fun settle() {
        var last = ""
        var stable = 0
        val end = System.currentTimeMillis() + 15_000
        // Polling ends after four identical snapshots or after 15 s, whichever comes first. Each
        // poll waits for idle and then sleeps 150 ms.
        while (stable < 4 && System.currentTimeMillis() < end) {
            rule.waitForIdle()
            Thread.sleep(150)
            // Each node's labels are joined by '|', one node per line, so a changed text or an
            // added or removed node resets the count.
            val now = nodes().joinToString("\n") { labels(it).joinToString("|") }
            stable = if (now == last) stable + 1 else 0
            last = now
        }
    }

    private fun show(title: String) {
        println("== $title")
        // Blank labels are skipped.
        nodes().flatMap { labels(it) }.filter { it.isNotBlank() }.forEach { println(it) }
        // Robolectric's nextStartedActivity removes each intent as it returns it. generateSequence
        // therefore stops at null, and each activity started since the last call is printed once.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        generateSequence { app.nextStartedActivity }.forEach { println("-> started: ${it.action} ${it.dataString}") }
    }

    private fun screenshot(name: String) {
        val view = rule.activity.window.decorView
        // The bitmap takes the decor view's current size, and the view is drawn into it through a
        // Canvas.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory and its folder is created when missing.
        // Reusing a name overwrites the earlier file.
        val file = File("target/screens/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.path}")
    }

    /**
     * Passing false returns an empty list instead of failing when no root is present.
     */
    private fun nodes(): List<SemanticsNode> =
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes(false).flatMap { walk(it) }

    /**
     * Depth-first, with each parent listed before its children.
     */
    private fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { walk(it) }

    /**
     * Text gives the displayed strings, and EditableText adds a field's current content.
     */
    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    /**
     * Content descriptions count as labels, so icon-only buttons such as Back can be tapped,
     * waited for and typed beside by that text.
     */
    private fun labels(node: SemanticsNode) = texts(node) + node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
}
