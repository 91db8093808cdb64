/*
 * Declares the asynchronous lists of media-control entries and recording path choices, each
 * delivered as an Observable.
 */
package app.device;

import com.lornenex.pro.dvr.sanxing.control.entity.MediaControlInfo;
import com.lornenex.pro.dvr.sanxing.control.entity.PathInfo;

import java.util.List;

import io.reactivex.Observable;

public interface MediaControlService {
    Observable<List<MediaControlInfo>> getMediaControls(boolean state, String pathType);
    Observable<List<PathInfo>> getPathInfos(boolean recording);
}
