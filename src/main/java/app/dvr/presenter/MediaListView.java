/*
 * View side of the media list load, receiving each list the presenter fetches.
 */
package app.dvr.presenter;

import com.lornenex.pro.dvr.sanxing.control.entity.MediaControlInfo;
import com.lordenor.lib.mvp.MvpView;

import java.util.List;

public interface MediaListView extends MvpView {
    void showMediaList(List<MediaControlInfo> list);
}
