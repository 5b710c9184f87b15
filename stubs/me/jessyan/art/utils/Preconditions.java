/* Stand-in for MVPArt (me.jessyan.art): argument checks. */
package me.jessyan.art.utils;

public class Preconditions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
