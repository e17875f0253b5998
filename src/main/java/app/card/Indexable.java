/*
 * Lets a card carry an integer position that other code can set and read back.
 */
package app.card;

public interface Indexable {

    int getIndex();

    void setIndex(int index);
}
