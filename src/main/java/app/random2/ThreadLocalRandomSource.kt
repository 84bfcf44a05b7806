/*
 * Adapts the calling thread's ThreadLocalRandom to Kotlin's Random; nextBits keeps the top
 * bitCount bits, and the mask makes a bitCount of 0 return 0.
 */
package app.random2

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : kotlin.random.Random() {

    override fun nextBits(bitCount: Int): Int = impl.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    val impl: Random
        get() = ThreadLocalRandom.current()
}
