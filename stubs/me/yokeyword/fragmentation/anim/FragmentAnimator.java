/* Stand-in for Fragmentation (me.yokeyword.fragmentation): the animations of fragment changes; this stand-in changes fragments without any. */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
