// Small working replacement for the Fragmentation library: a Fragment with start / start for
// result on the back stack, result delivery, back handling, lazy init and visibility callbacks,
// built on androidx FragmentManager transactions.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class SupportFragment extends Fragment implements ISupportFragment {

    // Keys kept in the started fragment's arguments, so they survive a saved state.
    private static final String KEY_REQUEST_CODE = "fragmentation:request_code";
    private static final String KEY_RESULT_TARGET = "fragmentation:result_target";
    private static final String KEY_RESULT_CODE = "fragmentation:result_code";
    private static final String KEY_RESULT_DATA = "fragmentation:result_data";

    /** The host activity, set on attach; null when the host is not a SupportActivity. */
    public SupportActivity _mActivity;

    private Bundle savedState;
    private boolean resumed;
    private boolean supportVisible;
    private boolean lazyInitDone;

    @Override
    public void onAttach(@NonNull Context context) {
        FragmentActivity activity = getActivity();
        _mActivity = activity instanceof SupportActivity ? (SupportActivity) activity : null;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    /**
     * Called once, the first time the fragment becomes visible, right after onSupportVisible.
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** The fragment is resumed, not hidden, and its parent fragment (if any) is visible. */
    public void onSupportVisible() {
    }

    /** The fragment stopped being visible: paused, hidden, or its parent became invisible. */
    public void onSupportInvisible() {
    }

    /**
     * Back press reaching this fragment. Return true to consume it; false lets the activity pop
     * the back stack or finish.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Adds toFragment to this fragment's container on the back stack and hides this fragment.
     */
    public void start(ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        FragmentManager fm = getParentFragmentManager();
        String tag = to.getClass().getName();
        fm.beginTransaction()
                .add(getId(), to, tag)
                .hide(this)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        executePending(fm);
    }

    /**
     * Like start; when toFragment is popped, this fragment gets onFragmentResult with
     * requestCode and whatever toFragment passed to setFragmentResult.
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        Fragment to = (Fragment) toFragment;
        Bundle args = to.getArguments();
        if (args == null) {
            args = new Bundle();
            to.setArguments(args);
        }
        args.putInt(KEY_REQUEST_CODE, requestCode);
        getParentFragmentManager().putFragment(args, KEY_RESULT_TARGET, this);
        start(toFragment);
    }

    /**
     * Sets the result handed to the fragment that started this one for result, delivered when
     * this one is popped. Ignored when this fragment was not started for result.
     */
    public void setFragmentResult(int resultCode, @Nullable Bundle bundle) {
        Bundle args = getArguments();
        if (args == null || !args.containsKey(KEY_REQUEST_CODE)) {
            return;
        }
        args.putInt(KEY_RESULT_CODE, resultCode);
        args.putBundle(KEY_RESULT_DATA, bundle);
    }

    /**
     * Result of a fragment started with startForResult, after it has been popped. resultCode is
     * Activity.RESULT_CANCELED when it set no result.
     */
    public void onFragmentResult(int requestCode, int resultCode, @Nullable Bundle data) {
    }

    private void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean parentVisible = parent == null
                || (parent instanceof SupportFragment ? ((SupportFragment) parent).supportVisible
                : parent.isResumed() && !parent.isHidden());
        boolean visible = resumed && !isHidden() && parentVisible;
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            onSupportVisible();
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            // Child fragments follow their parent's visibility.
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateSupportVisible();
                }
            }
        }
    }

    private boolean dispatchBackPressed() {
        if (isAdded()) {
            SupportFragment child = activeFragment(getChildFragmentManager());
            if (child != null && child.dispatchBackPressed()) {
                return true;
            }
        }
        return onBackPressedSupport();
    }

    /** The last added fragment of fm that is resumed and not hidden, or null. */
    static SupportFragment activeFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isResumed() && !f.isHidden()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /** Gives the back press to the active fragment of fm (children first); true if consumed. */
    static boolean dispatchBackPressed(FragmentManager fm) {
        SupportFragment active = activeFragment(fm);
        return active != null && active.dispatchBackPressed();
    }

    /**
     * Pops the top back stack entry of fm and, if its fragment was started for result, delivers
     * the result to the fragment that started it.
     */
    static void pop(FragmentManager fm) {
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            return;
        }
        Fragment top = fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
        Bundle args = top == null ? null : top.getArguments();
        Fragment target = null;
        if (args != null && args.containsKey(KEY_REQUEST_CODE)) {
            target = fm.getFragment(args, KEY_RESULT_TARGET);
        }
        fm.popBackStackImmediate();
        if (target instanceof SupportFragment) {
            ((SupportFragment) target).onFragmentResult(args.getInt(KEY_REQUEST_CODE),
                    args.getInt(KEY_RESULT_CODE, Activity.RESULT_CANCELED),
                    args.getBundle(KEY_RESULT_DATA));
        }
    }

    /** Runs committed transactions now, so callers (and tests) see the result at once. */
    static void executePending(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // fm is already executing (a call from inside a lifecycle callback); the commit
            // stays queued and runs as soon as it is done.
        }
    }
}
