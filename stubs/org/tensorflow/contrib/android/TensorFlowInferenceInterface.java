// Stand-in for the TensorFlow Android inference library (not served): no model is loaded, so every output fetched is all zeros.
package org.tensorflow.contrib.android;

import android.content.res.AssetManager;

import java.util.Arrays;

public class TensorFlowInferenceInterface {

    public TensorFlowInferenceInterface(AssetManager assetManager, String model) {
    }

    public void feed(String inputName, float[] src, long... dims) {
    }

    public void run(String[] outputNames, boolean enableStats) {
    }

    public void fetch(String outputName, float[] dst) {
        Arrays.fill(dst, 0f);
    }

    public void close() {
    }
}
