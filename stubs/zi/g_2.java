// Stand-in for the remote config SDK's fetch callback: the items fetched, or why the fetch failed.
package zi;

import com.tencent.rdelivery.data.RDeliveryData;

import java.util.List;

public interface g_2 {
    void c(List<RDeliveryData> configList);

    void onFail(String errorMsg);
}
