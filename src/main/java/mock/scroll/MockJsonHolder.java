/*
 * Holds one static JSON object, which MockScrollDetector reads its scripted scroll entries from.
 */
package mock.scroll;

import org.json.JSONObject;

public class MockJsonHolder {

    public static JSONObject mockJson;

    public static JSONObject getMockJson() {
        return mockJson;
    }

    public static void setMockJson(JSONObject mockJson) {
        MockJsonHolder.mockJson = mockJson;
    }
}
