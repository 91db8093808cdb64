/*
 * These are the fragment lifecycle callbacks a delegate receives, so presenter handling can live
 * outside the fragment class. MvpDelegateImpl does work only in onCreate, onViewCreated,
 * onDestroyView and onDestroy.
 */
package delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lordenor.lib.mvp.MvpPresenter;
import com.lordenor.lib.mvp.MvpView;

/**
 * A fragment forwards each lifecycle callback here, after its own super call.
 */
public interface MvpDelegate<V extends MvpView, P extends MvpPresenter<V>> {

    /**
     * This and onAttachContext cover both forms of the fragment's onAttach.
     */
    void onAttachActivity(Activity activity);

    void onAttachContext(Context context);

    void onCreate(@Nullable Bundle savedInstanceState);

    /**
     * The presenter must already exist by this call.
     */
    void onViewCreated(View view, @Nullable Bundle savedInstanceState);

    void onActivityCreated(@Nullable Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDestroyView();

    void onDetach();

    void onDestroy();
}
