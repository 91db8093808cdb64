package app.presenter;

import com.lordenor.lib.mvp.MvpView;

/**
 * Callbacks that DeviceStatusPresenter uses to report unavailability, the verify result and
 * completion.
 */
public interface StatusView extends MvpView {

    void showUnavailable();

    void showResult(int result);

    void showComplete();
}
