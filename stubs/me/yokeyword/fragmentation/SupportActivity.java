// Stand-in for Fragmentation's SupportActivity: an AppCompatActivity whose fragments are kept
// on the support FragmentManager's back stack, one back stack entry per fragment (the first
// fragment is put there by the activity itself; SupportFragment.start adds the others).
// Back press goes to onBackPressedSupport: pop when more than one entry, else finish.
package me.yokeyword.fragmentation;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    private FragmentAnimator fragmentAnimator;

    /** The animations SupportFragment.start uses; a subclass may return its own. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    FragmentAnimator fragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = onCreateFragmentAnimator();
        }
        return fragmentAnimator;
    }

    @Override
    public void onBackPressed() {
        // Fragments get no say here; Fragmentation first offers the back press to the top
        // fragment's onBackPressedSupport, which this stub's SupportFragment does not have.
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            finish();
        }
    }

    /** Pops the top fragment off the back stack. */
    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Pops every fragment above the topmost instance of targetFragmentClass, and that one too when
     * includeTargetFragment is true. Does nothing when no such fragment is on the stack.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        int above = 0;
        int i = fragments.size() - 1;
        for (; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (targetFragmentClass.isInstance(f)) {
                break;
            }
            if (f instanceof SupportFragment) {
                above++;
            }
        }
        int count = above + (includeTargetFragment ? 1 : 0);
        int entries = fm.getBackStackEntryCount();
        if (i < 0 || count == 0 || entries == 0) {
            return;
        }
        int first = Math.max(0, entries - count);
        fm.popBackStack(fm.getBackStackEntryAt(first).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** The fragment on top of the stack (the last one added), or null. */
    public SupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /** Shows the fragment stack, top first, in a dialog. */
    public void showFragmentStackHierarchyView() {
        new AlertDialog.Builder(this)
                .setTitle("Fragment stack")
                .setMessage(hierarchy())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Logs the fragment stack, top first, under the given tag. */
    public void logFragmentStackHierarchy(String tag) {
        Log.i(tag, hierarchy());
    }

    private String hierarchy() {
        StringBuilder sb = new StringBuilder();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            sb.append(f.getClass().getSimpleName()).append(f.isHidden() ? " (hidden)\n" : "\n");
        }
        return sb.length() == 0 ? "(no fragments)" : sb.toString();
    }
}
