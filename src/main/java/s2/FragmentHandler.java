package s2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.lornenex.dvr.control.entity.CommonInfo;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;

import java.lang.ref.WeakReference;

/**
 * Moves socket messages (msg.obj, a CommonInfo) from binder threads to the main thread and hands
 * them to the fragment's handleCommonInfo. The fragment is held weakly; messages for a collected
 * fragment are dropped.
 */
public final class FragmentHandler extends Handler {

    private final WeakReference<BaseMVPFragment<?, ?>> fragmentRef;

    public FragmentHandler(BaseMVPFragment<?, ?> fragment) {
        super(Looper.getMainLooper());
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        BaseMVPFragment<?, ?> fragment = fragmentRef.get();
        if (fragment != null && msg.obj instanceof CommonInfo) {
            fragment.handleCommonInfo((CommonInfo) msg.obj);
        }
    }
}
