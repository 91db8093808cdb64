package j2;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The dash-cam's HTTP interface. Every command is a GET on the device root with query parameters
 * custom=1&cmd=N, plus par and str when given. Replies are raw XML bodies, parsed by the caller.
 */
public interface WifiApi {

    /**
     * Values are sent with toString(); a null value is rejected by Retrofit.
     */
    @GET("/")
    Observable<ResponseBody> executeCmd(@QueryMap Map<String, Object> params);

    /**
     * An absolute URL on the device, for example a file URL with "?custom=1&cmd=4005".
     */
    @GET
    Observable<ResponseBody> executeUrl(@Url String url);
}
