/* Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves: a fragment that SupportActivity shows. */
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    void onSupportVisible();

    /**
     * @return true when the fragment handled the back press
     */
    boolean onBackPressedSupport();
}
