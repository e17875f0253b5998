/*
 * Exposes an observable integer load state; setState writes one of the four STATE_ codes into the
 * implementer's field.
 */
package loadstate

import androidx.databinding.ObservableField

interface LoadStateOwner {

    fun getStateField(): ObservableField<Int>

    fun setState(state: Int) {
        getStateField().set(state)
    }

    companion object LoadStateSetter {
        const val STATE_NONE = 0
        const val STATE_NO_CONNECT = 1
        const val STATE_NO_CONTENT = 2
        const val STATE_LOADING = 3
    }


}
