package pg

import fg.e2_2
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Repeats a select built by [builder] for as long as the selected clause returns `true`.
 */
@e2_2
suspend inline fun whileSelect(
    crossinline builder: a_2<Boolean>.() -> Unit
) {
    while (true) {
        val x = suspendCoroutineUninterceptedOrReturn<Boolean> { uCont ->
            val scope = b_2<Boolean>(uCont)
            // Clauses register in builder order, unshuffled; a builder exception goes to scope.Q0
            // instead of escaping.
            try {
                scope.builder()
            } catch (e: Throwable) {
                scope.Q0(e)
            }
            scope.P0()
        }
        if (!x) break
    }
}
