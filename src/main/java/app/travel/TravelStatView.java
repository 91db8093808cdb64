/*
 * Callbacks that TravelStatPresenter uses: rows through showItems, removeItem and refreshItem by
 * position, and travel totals through showStat.
 */
package app.travel;

import com.lornenex.dvr.control.entity.DeviceTravelInfo;
import com.lornenex.dvr.control.entity.DeviceTravelStatInfo;
import com.lordenor.lib.mvp.MvpView;

import java.util.List;

public interface TravelStatView extends MvpView {

    void showStat(DeviceTravelStatInfo data);

    void removeItem(int position);

    void showItems(List<DeviceTravelInfo> result);

    void refreshItem(int position);
}
