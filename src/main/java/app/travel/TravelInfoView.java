/*
 * View contract that receives the single DeviceTravelInfo fetched by TravelInfoPresenter.
 */
package app.travel;

import com.lornenex.dvr.control.entity.DeviceTravelInfo;
import com.lordenor.lib.mvp.MvpView;

public interface TravelInfoView extends MvpView {

    void showInfo(DeviceTravelInfo data);
}
