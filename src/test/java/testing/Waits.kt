/*
 * Polls the condition, advancing the main looper's clock by stepMs and sleeping 10 ms of real time
 * per round so other threads can post results; fails after 15 wall-clock seconds.
 */
package testing

import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Runs the main looper, [stepMs] of its clock at a time, until [condition] holds, while the stand-in
 * server and the image loaders answer on their own threads.
 */
fun waitFor(what: String = "a condition", stepMs: Long = 50, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    }
}
