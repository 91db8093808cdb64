/*
 * A zero-argument function that builds a new DeviceActionImpl from the held builder on each
 * invoke. A Lazy wrapping it creates the client on first access.
 */
package app.filemanager;

import dvr.device.DeviceActionImpl;

import com.lordenor.lib.net.AbNetDelegate;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ApiClientFactory extends Lambda<DeviceActionImpl> implements Function0<DeviceActionImpl> {
    public final AbNetDelegate.Builder builder;

    public ApiClientFactory(AbNetDelegate.Builder builder) {
        super(0);
        this.builder = builder;
    }

    @Override
    public final DeviceActionImpl invoke() {
        return new DeviceActionImpl(this.builder);
    }
}
