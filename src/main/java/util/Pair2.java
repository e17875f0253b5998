/*
 * Holds two public, mutable values with value-based equality. equals and hashCode both handle null
 * elements, and the getter aliases return the same two fields under different names. Changing a
 * field after the pair is used as a hash key changes its hashCode.
 */
package util;

import java.io.Serializable;

/**
 * Pair类,可以通过 Pair2.create(xx,xx) 创建
 */
public class Pair2<F, S> implements Serializable {
    /**
     * The first element of this <code>Pair</code>
     */
    public F first;

    /**
     * The second element of this <code>Pair</code>
     */
    public S second;

    public Pair2(F first, S second)
    {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o instanceof Pair2)
        {
            Pair2 other = (Pair2)o;
            // Elements are compared with equals, and two nulls count as equal; type parameters are
            // not checked, so only the values decide.
            if (this.first != null ? !this.first.equals(other.first) : other.first != null) {
                return false;
            }
            if (this.second != null ? !this.second.equals(other.second) : other.second != null) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static <L, R> Pair2<L, R> create(final L first, final R second) {
        return new Pair2<>(first, second);
    }

    public F getFirst()
    {
        return this.first;
    }

    public F getKey()
    {
        return this.first;
    }

    public F getHead()
    {
        return this.first;
    }

    public S getSecond()
    {
        return this.second;
    }

    public S getValue()
    {
        return this.second;
    }

    public S getTail()
    {
        return this.second;
    }

    @Override
    public int hashCode()
    {
        // Example: element hashes 2 and 5 give 2*13+5 = 31. A null element contributes 0, and the
        // multiplication may wrap as an int.
        int hashFirst = (this.first != null ? this.first.hashCode() : 0) * 13;
        int hashSecond = this.second != null ? this.second.hashCode() : 0;

        return hashFirst + hashSecond;
    }

    @Override
    public String toString()
    {
        // Null elements print as the word null, for example null=5.
        return this.first + "=" + this.second;
    }
}
