// Stand-in for Fragmentation's SupportFragment: a support Fragment that starts other fragments
// on top of itself on the support FragmentManager's back stack (one entry per start) and is told
// through onSupportVisible when it becomes the visible one (resumed and not hidden).
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    private boolean supportVisible;

    /**
     * Adds toFragment to the container this fragment sits in, hides the fragment on top of that
     * container, and puts the change on the back stack (pop undoes it).
     */
    public void start(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            Log.w("Fragmentation", "start(" + toFragment.getClass().getSimpleName()
                    + ") ignored: " + getClass().getSimpleName() + " is not added");
            return;
        }
        String tag = toFragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction();
        FragmentActivity activity = getActivity();
        if (activity instanceof SupportActivity) {
            FragmentAnimator a = ((SupportActivity) activity).fragmentAnimator();
            if (a != null) {
                ft.setCustomAnimations(a.getEnter(), a.getExit(), a.getPopEnter(), a.getPopExit());
            }
        }
        ft.add(getId(), toFragment, tag);
        Fragment top = topOfContainer(fm, getId());
        if (top != null && !top.isHidden()) {
            ft.hide(top);
        }
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    private static Fragment topOfContainer(FragmentManager fm, int containerId) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.getId() == containerId) {
                return f;
            }
        }
        return null;
    }

    /** Pops the top fragment off the back stack. */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.popBackStack();
        }
    }

    /** Called each time this fragment becomes the visible one. */
    public void onSupportVisible() {
    }

    /** Hook for a result handed back by a started fragment; nothing here sends one. */
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            dispatchVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        supportVisible = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Nothing is called when visibility is lost; Fragmentation calls onSupportInvisible at
            // this point.
            supportVisible = false;
        } else if (isResumed()) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        if (!supportVisible) {
            supportVisible = true;
            onSupportVisible();
        }
    }
}
