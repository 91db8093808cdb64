package app.device;

import com.lornenex.pro.dvr.sanxing.control.entity.MediaControlInfo;
import com.lornenex.pro.dvr.sanxing.control.entity.PathInfo;

import java.util.List;

import r3.f_2;

public interface MediaControlService {
    /**
     * The implementation treats state as the recording flag.
     */
    f_2<List<MediaControlInfo>> getMediaControls(boolean state, String pathType);
    f_2<List<PathInfo>> getPathInfos(boolean recording);
}
