/*
 * Fragment base class that forwards its lifecycle callbacks to an MVP delegate, which is created
 * on first use with this fragment as both owner and view. Each override calls the superclass
 * before the delegate, so the delegate acts on state the framework has already updated. Subclasses
 * supply createPresenter and the MvpView methods. The presenter field holds whatever is passed to
 * setPresenter, and getPresenter returns it.
 */
package com.lordenor.lib.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import delegate.MvpDelegate;
import delegate.MvpDelegateImpl;
import delegate.MvpDelegateOwner;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends SupportFragment implements MvpDelegateOwner<V, P>, MvpView {
    public MvpDelegate<V, P> mvpDelegate;
    public P presenter;
    /**
     * Fragment 的根View
     */
    public View mView;

    public MvpFragment() {
    }

    /**
     * 根据 ViewId 获取控件
     *
     * @param viewIdRes 控件 ID
     */
    @NonNull
    public final <T extends View> T findViewById(@IdRes int viewIdRes) {
        // Returns null when no root view is stored or the id is NO_ID; otherwise the search stays
        // within mView.
        if (mView == null || viewIdRes == View.NO_ID)
            return null;
        else
            return mView.findViewById(viewIdRes);
    }

    @NonNull
    public MvpDelegate<V, P> getMvpDelegate() {
        if (mvpDelegate == null) {
            // Built on the first call, so whichever lifecycle callback runs first creates it, and
            // all later calls share the same instance.
            mvpDelegate = new MvpDelegateImpl<>(this, this, true, true);
        }

        return mvpDelegate;
    }

    @NonNull
    @Override
    public V getMvpView()
    {
        // Unchecked cast that holds only when the concrete subclass implements V.
        return (V) this;
    }

    @Override
    public abstract P createPresenter();

    @NonNull
    @Override
    public P getPresenter() {
        // Stays null until setPresenter is called.
        return presenter;
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The deprecated Activity overload is still forwarded separately, so the delegate gets
        // each attach notification the framework makes.
        getMvpDelegate().onAttachActivity(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getMvpDelegate().onAttachContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMvpDelegate().onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMvpDelegate().onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getMvpDelegate().onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        getMvpDelegate().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getMvpDelegate().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        getMvpDelegate().onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMvpDelegate().onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delegate hears of view teardown after the framework has handled it; onDestroy and
        // onDetach follow later in the fragment lifecycle.
        getMvpDelegate().onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        getMvpDelegate().onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getMvpDelegate().onDestroy();
    }

    @Override
    public void setPresenter(@NonNull P presenter) {
        this.presenter = presenter;
    }
}
