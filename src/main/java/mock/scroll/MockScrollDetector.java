/*
 * Replays degree values from the shared mock JSON through the DegreeDetector listener. start posts
 * each entry of the "scroll" array as a delayed Handler message. The Handler callback passes that
 * message's degree to notifyDegreeChanged. stop removes any messages still queued.
 */
package mock.scroll;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.ams.music.widget.DegreeDetector;

import org.json.JSONArray;
import org.json.JSONObject;

public class MockScrollDetector extends DegreeDetector {

    /**
     * Keeps start from scheduling the array twice: a second start while running posts nothing
     * until stop clears it.
     */
    public volatile boolean running = false;

    public final Handler handler;

    public MockScrollDetector(Context context, DegreeListener listener) {
        super(context, listener);
        // With no Looper argument, the Handler uses the constructing thread's Looper, so degrees
        // are delivered on that thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                double degree = msg.getData().getDouble("degree");
                notifyDegreeChanged(degree);
                return false;
            }
        });
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleMockData();
        }
    }

    @Override
    public void stop() {
        cancelMockData();
        running = false;
    }

    /**
     * Posts every entry of the mock "scroll" array as a delayed degree message.
     */
    public final void scheduleMockData() {
        JSONObject mockJson = MockJsonHolder.getMockJson();
        if (mockJson == null) {
            Log.e("MockDetector", "mockJsonData is null");
            return;
        }
        try {
            Log.i("MockDetector", "mockJsonData start:" + mockJson);

            // A missing key or bad entry throws and is caught below, but entries already posted
            // stay queued. For example, if the third entry lacks "degree", the first two still
            // fire.
            JSONArray scroll = mockJson.getJSONArray("scroll");
            for (int i = 0; i < scroll.length(); i++) {
                JSONObject jsonObject = scroll.getJSONObject(i);
                double degree = jsonObject.getDouble("degree");
                // Delays all count from the moment this loop runs, not from the previous entry.
                // Entries at 0 and 500 fire about 500 ms apart.
                int delayTime = jsonObject.getInt("timeFromStartMs");

                Log.d("MockDetector", "degree: " + degree + " delayTime: " + delayTime);
                Message message = new Message();
                // This what value is the one cancelMockData removes.
                message.what = 1000;
                Bundle bundle = new Bundle();
                bundle.putDouble("degree", degree);
                message.setData(bundle);
                handler.sendMessageDelayed(message, delayTime);
            }
        } catch (Exception e) {
            Log.e("MockDetector", "mockJsonData error", e);
        }
    }

    public final void cancelMockData() {
        Log.i("MockDetector", "mockJsonData stop");
        handler.removeMessages(1000);
    }
}
