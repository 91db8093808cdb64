/*
 * Callbacks through which the track presenter delivers the saved image string and the loaded track
 * package.
 */
package app.dvr.presenter2;

import com.lornenex.pro.dvr.sanxing.control.entity.VideoTrackPackageInfo;
import com.lordenor.lib.mvp.MvpView;

public interface VideoTrackView extends MvpView {

    void showImageUrl(String imageUrl);

    void showTrackPackage(VideoTrackPackageInfo trackPackageInfo);

}
