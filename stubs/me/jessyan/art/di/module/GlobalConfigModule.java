/* Stand-in for MVPArt (me.jessyan.art): the framework's options; this stand-in has none to set. */
package me.jessyan.art.di.module;

public class GlobalConfigModule {
    public static final class Builder {
    }
}
