package home.cards;

import observer.AccountObserverBase;

/**
 * Extends AccountObserverBase, so implementers must also provide its methods.
 */
public interface CardViewCallback extends AccountObserverBase {

    int DEFAULT_VALUE = 0x00;

    void onPositionSelected(int position);

    void onPositionChanged(int position);

    /** The list of the shown channel scrolled past (or back under) the header's threshold. */
    default void onScrollDistanceChanged(int distance) {
    }

}
