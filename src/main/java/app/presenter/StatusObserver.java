package app.presenter;

import com.lornenex.dvr.control.entity.CommonInfo;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

/**
 * Ends the device status chain for a StatusView: it ignores emitted values and tells the view only
 * when the chain completes.
 */
public final class StatusObserver extends ObserverCallback<CommonInfo> {

    public final StatusView view;

    public StatusObserver(StatusView view, AbNetDelegate deleget) {
        super(deleget);
        this.view = view;
    }

    @Override
    public void onNext(CommonInfo result) {

    }

    @Override
    public void onComplete() {
        // The base class runs its completion handling first, then the view is notified.
        super.onComplete();
        this.view.showComplete();
    }
}
