/*
 * MvpDelegateImpl keeps a fragment and an owner and drives the owner's presenter through the
 * lifecycle. The owner creates and stores the presenter, and the delegate only asks for it.
 * Callbacks with no presenter work are empty. Every presenter access throws a NullPointerException
 * that names the fragment, instead of a later null dereference.
 */
package delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lordenor.lib.mvp.MvpPresenter;
import com.lordenor.lib.mvp.MvpView;

/**
 * The presenter is created in onCreate, attached to the view in onViewCreated (so a subclass may
 * use it from its own onViewCreated code after the super call), detached in onDestroyView and
 * destroyed in onDestroy. The two keep flags are stored as given; the presenter is not carried
 * over to a recreated fragment.
 */
public class MvpDelegateImpl<V extends MvpView, P extends MvpPresenter<V>> implements MvpDelegate<V, P> {

    private final Fragment fragment;
    private final MvpDelegateOwner<V, P> owner;
    public final boolean keepPresenterDuringScreenOrientationChange;
    public final boolean keepPresenterOnBackstack;

    public MvpDelegateImpl(@NonNull Fragment fragment, @NonNull MvpDelegateOwner<V, P> owner,
            boolean keepPresenterDuringScreenOrientationChange, boolean keepPresenterOnBackstack) {
        // These checks run at construction even though the parameters are annotated @NonNull,
        // because the annotations do not enforce anything.
        if (fragment == null) {
            throw new NullPointerException("Fragment is null!");
        }
        if (owner == null) {
            throw new NullPointerException("MvpDelegateOwner is null!");
        }
        this.fragment = fragment;
        this.owner = owner;
        this.keepPresenterDuringScreenOrientationChange = keepPresenterDuringScreenOrientationChange;
        this.keepPresenterOnBackstack = keepPresenterOnBackstack;
    }

    /**
     * The presenter is looked up on each call rather than cached, so whatever the owner last got
     * through setPresenter is used.
     */
    private P getPresenter() {
        P presenter = owner.getPresenter();
        if (presenter == null) {
            throw new NullPointerException("Presenter returned from getPresenter() is null. Fragment is " + fragment);
        }
        return presenter;
    }

    @Override
    public void onAttachActivity(Activity activity) {
    }

    @Override
    public void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A new presenter is made on every onCreate, including after recreation, since nothing is
        // read from savedInstanceState.
        P presenter = owner.createPresenter();
        if (presenter == null) {
            throw new NullPointerException("Presenter returned from createPresenter() is null. Fragment is " + fragment);
        }
        owner.setPresenter(presenter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Needs onCreate to have run first, or getPresenter throws.
        getPresenter().attachView(owner.getMvpView());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroyView() {
        // Pairs with attachView. The fragment object may outlive its view, and each new view
        // attaches the same presenter again.
        getPresenter().detachView();
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onDestroy() {
        // This is the last presenter call. The delegate does not clear the owner's reference to
        // it.
        getPresenter().destroy();
    }
}
