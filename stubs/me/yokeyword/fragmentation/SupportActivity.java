/* Stand-in for Fragmentation (me.yokeyword.fragmentation): loads the root fragment, knows the top one and hands it back presses. */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends FragmentActivity {

    /**
     * Shows the fragment in the container; a fragment that is shown already stays as it is.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        }
    }

    public ISupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment && fragments.get(i).isAdded()) {
                return (ISupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    /**
     * This stub's animator animates nothing; Fragmentation's default is a vertical one.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    @Override
    public void onBackPressed() {
        ISupportFragment top = getTopFragment();
        if (top == null || !top.onBackPressedSupport()) {
            super.onBackPressed();
        }
    }
}
