// Small working replacement for the Fragmentation library: an AppCompatActivity that loads root
// fragments into a container, shows/hides them, and routes back presses through the active
// fragment before popping the back stack or finishing.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SupportActivity extends AppCompatActivity {

    /** Adds toFragment to containerId as the root (not on the back stack). */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadMultipleRootFragment(containerId, 0, toFragment);
    }

    /**
     * Adds all toFragments to containerId (not on the back stack); only the one at showPosition
     * stays shown, the others are hidden.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition,
            ISupportFragment... toFragments) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment f = (Fragment) toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
        SupportFragment.executePending(fm);
    }

    /** Shows showFragment and hides hideFragment (when it is another fragment). */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (hideFragment != null && hideFragment != showFragment) {
            ft.hide((Fragment) hideFragment);
        }
        ft.show((Fragment) showFragment).commitAllowingStateLoss();
        SupportFragment.executePending(fm);
    }

    /** The fragment of that class added to this activity's FragmentManager, or null. */
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getClass() == fragmentClass) {
                return (T) f;
            }
        }
        return null;
    }

    /** The active fragment gets the back press first; if it does not consume it, onBackPressedSupport runs. */
    @Override
    public void onBackPressed() {
        if (SupportFragment.dispatchBackPressed(getSupportFragmentManager())) {
            return;
        }
        onBackPressedSupport();
    }

    /** Pops the top started fragment; with none on the back stack, finishes the activity. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            SupportFragment.pop(fm);
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
