/* Stand-in for the CC component bus (com.billy.cc), which no registry serves: a component that CC calls by name. */
package com.billy.cc.core.component;

public interface IComponent {
    String getName();

    /**
     * @return false when the result was already sent with {@link CC#sendCCResult}, true when it comes later
     */
    boolean onCall(CC cc);
}
