/*
 * Immutable two-value holder, used here to return a buffer together with its file offset; equals
 * and hashCode compare both fields by value, and a null field equals only null.
 */
package app.apk.signing;

public final class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this==o) return true;
        if (o==null) return false;
        if (Pair.class!=o.getClass()) return false;
        Pair that=(Pair)o;
        if (first==null) {
            if (that.first!=null) return false;
        }else {
            if (!this.first.equals(that.first)) return false;
        }
        if (this.second==null) {
            return that.second==null;
        }else
            return this.second.equals(that.second);

    }
    @Override
    public int hashCode() {
        int result = 1;
        // Combines both field hashes with multiplier 31, using 0 for null, so pairs that are equal
        // also hash alike.
        result = 31 * result + (first == null ? 0 : first.hashCode());
        result = 31 * result + (second == null ? 0 : second.hashCode());
        return result;
    }
    @Override
    public String toString() {
        return "first = " + first + " , second = " + second;
    }



}
