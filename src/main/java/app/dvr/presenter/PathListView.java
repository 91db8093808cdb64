/*
 * View side of the path list load, given each list of paths to show.
 */
package app.dvr.presenter;

import com.lornenex.pro.dvr.sanxing.control.entity.PathInfo;
import com.lordenor.lib.mvp.MvpView;

import java.util.List;

public interface PathListView extends MvpView {
    void showPaths(List<PathInfo> list);
}
