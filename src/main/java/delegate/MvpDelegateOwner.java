package delegate;

import androidx.annotation.NonNull;

import com.lordenor.lib.mvp.MvpPresenter;
import com.lordenor.lib.mvp.MvpView;

/**
 * What an MvpDelegate needs from the fragment or activity it works for.
 */
public interface MvpDelegateOwner<V extends MvpView, P extends MvpPresenter<V>> {

    /**
     * Makes a new presenter; called once, from onCreate.
     */
    @NonNull
    P createPresenter();

    P getPresenter();

    void setPresenter(@NonNull P presenter);

    /**
     * The view given to the presenter's attachView.
     */
    @NonNull
    V getMvpView();
}
