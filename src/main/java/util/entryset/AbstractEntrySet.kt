/*
 * Membership is decided entirely by the subclass's matchesEntry, and contains is final. remove
 * defers to AbstractMutableSet, which searches through the iterator.
 */
package util.entryset

abstract class AbstractEntrySet<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {

    final override fun contains(element: E): Boolean {
        return matchesEntry(element)
    }

    abstract fun matchesEntry(element: Map.Entry<K, V>): Boolean

    override fun remove(element: E): Boolean {
        return super.remove(element)
    }
}
