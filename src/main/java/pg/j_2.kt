/*
 * Collects clause registrations as closures and runs them against the wrapped b_2 only when d() is
 * called, in shuffled order, so registration order does not fix the order in which clauses are
 * tried.
 */
package pg

import java.util.Collections
import kotlin.coroutines.Continuation

/**
 * Select builder that collects its clause registrations and runs them in a random order.
 */
@PublishedApi
internal class j_2<in R>(
    uCont: Continuation<R>
) : a_2<R> {
    val b = b_2<R>(uCont)
    // clause registrations, run in shuffled order by d()
    val c = arrayListOf<() -> Unit>()

    @PublishedApi
    internal fun d(): Any? {
        // Clauses are skipped entirely when b.n() returns true; any throwable from a clause goes
        // to b.Q0, and the result is always whatever b.P0() returns.
        if (!b.n()) try {
            Collections.shuffle(c)
            c.forEach { it() }
        } catch (e: Throwable) {
            b.Q0(e)
        }
        return b.P0()
    }

    override fun D(timeMillis: Long, block: suspend () -> R) {
        // Like every override below, this only queues a closure; nothing reaches b until d() runs.
        c.add {
            b.D(timeMillis, block)
        }
    }

    override fun <P, Q> e_2<P, Q>.K(param: P, block: suspend (Q) -> R) {
        this@j_2.c.add {
            T(this@j_2.b, param, block)
        }
    }

    @PublishedApi
    internal fun c(e: Throwable) {
        b.Q0(e)
    }

    override fun c_2.m(
        block: suspend () -> R
    ) {
        this@j_2.c.add {
            d0(this@j_2.b, block)
        }
    }

    override fun <Q> d_2<Q>.x(
        block: suspend (Q) -> R
    ) {
        this@j_2.c.add {
            j0(this@j_2.b, block)
        }
    }
}
