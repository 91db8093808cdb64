package y2;

import com.lordenor.lib.mvp.MvpView;

/**
 * Callbacks for SpeedUnitPresenter: savePreferences after the unit is stored, MvpView.showError
 * when it could not be.
 */
public interface SpeedUnitView extends MvpView {
    void savePreferences();
}
