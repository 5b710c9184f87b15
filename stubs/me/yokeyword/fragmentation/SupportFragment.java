/* Stand-in for Fragmentation (me.yokeyword.fragmentation): a fragment that knows its activity and when it becomes visible. */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class SupportFragment extends Fragment implements ISupportFragment {
    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    /**
     * Visibility here follows only resume and hiding, not ViewPager user-visible hints, which
     * Fragmentation also tracks.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onSupportVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onSupportVisible();
        }
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }
}
