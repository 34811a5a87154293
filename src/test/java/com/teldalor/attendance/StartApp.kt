/*
 * The optional first "launch" line becomes MainActivity's launch extra. Each later line is matched
 * by its first two words, or else by its first word alone, to one AppHost method. show runs after
 * startup and after each step, so the printed output alternates between a step and what it caused.
 * Two counters keep show from printing any log line or toast a second time.
 */
package com.teldalor.attendance

import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.push.MessageReceiver
import com.baidu.idl.face.platform.FaceStatusEnum
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * The start command (see README): starts the app under Robolectric and plays its hosts from the
 * steps file that -Dsteps names, printing each reply, event, stand-in log line and toast. It is no
 * test: its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    /**
     * Counts all captured log lines seen so far, including those that were filtered out.
     */
    private var logsShown = 0

    private var toastsShown = 0

    @Test
    fun run() {
        val file = requireNotNull(System.getProperty("steps")) { "name the steps file: -Dsteps=FILE" }
        // Lines are trimmed first, and blank lines and lines starting with # are dropped.
        val steps = File(file).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        // Only the first step can be a launch. For example, launch {"id":"1"} gives the extra
        // {"id":"1"}.
        val launch = steps.firstOrNull()?.takeIf { it.startsWith("launch ") }
        val host = AppHost(launch?.substringAfter(' ')) { println(it) }
        show()
        for (step in if (launch == null) steps else steps.drop(1)) {
            println("> $step")
            // The limit keeps any spaces in the third part. For example, call bindAccount
            // {"userId": "u1"} splits into call, bindAccount and the whole JSON.
            val words = step.split(' ', limit = 3)
            // A step of one word yields a key ending in null, which falls through to the match on
            // the first word.
            when ("${words[0]} ${words.getOrNull(1)}") {
                "push message" -> host.push(MessageReceiver.TYPE_MESSAGE, MessageReceiver.EXTRA_CONTENT to words[2])
                "push notification" -> host.push(MessageReceiver.TYPE_NOTIFICATION, MessageReceiver.EXTRA_MAP to words[2])
                "push click" -> host.push(MessageReceiver.TYPE_CLICKED_NO_ACTION, MessageReceiver.EXTRA_MAP to words[2])
                "push open" -> host.pushOpen(words[2])
                "wechat pay" -> host.wechat(words[2].toInt())
                "face ok" -> host.face(FaceStatusEnum.OK, words[2])
                "face timeout" -> host.face(FaceStatusEnum.Error_DetectTimeout)
                else -> when (words[0]) {
                    "call" -> host.call(words[1], words.getOrNull(2)?.let { JSON.parseObject(it) })
                    "wifi" -> host.wifi(words[1], words[2])
                    else -> println("unknown step: $step")
                }
            }
            show()
        }
    }

    private fun show() {
        val logs = ShadowLog.getLogs()
        logs.drop(logsShown).filter { it.tag.endsWith("StandIn") }.forEach { println("log ${it.tag}: ${it.msg}") }
        // Moves past every new line, printed or not.
        logsShown = logs.size
        // When several toasts appeared since the last show, only the latest one's text is printed.
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount()
            println("toast: ${ShadowToast.getTextOfLatestToast()}")
        }
    }
}
