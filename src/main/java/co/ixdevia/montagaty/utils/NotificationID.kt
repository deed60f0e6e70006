package co.ixdevia.montagaty.utils

import java.util.concurrent.atomic.AtomicInteger

/** A new id for each notification posted, so one does not replace the other. */
object NotificationID {
    /**
     * Counting restarts at 1 in every process; AtomicInteger keeps ids distinct across threads.
     */
    private val counter = AtomicInteger(0)
    val id: Int
        get() = counter.incrementAndGet()
}
