/*
 * Atomically increments a volatile counter that starts at 1, so each call returns a distinct,
 * increasing number, the first being 2.
 */
package app.select

import java.util.concurrent.atomic.AtomicLongFieldUpdater

class IdGenerator {
    @Volatile
    private var number: Long = 1L
    fun nextNumber(): Long = numberUpdater.incrementAndGet(this)

    companion object {
        private val numberUpdater = AtomicLongFieldUpdater.newUpdater(IdGenerator::class.java, "number")
    }
}
