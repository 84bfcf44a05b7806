// Stand-in for the fusion animator view SDK's group layer: a list of layers drawn together.
package com.tencent.ams.fusion.widget.animatorview.layer;

import android.graphics.Canvas;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupLayer extends AnimatorLayer {
    private final List<AnimatorLayer> layers = new CopyOnWriteArrayList<>();

    public GroupLayer() {
    }

    public List<AnimatorLayer> getLayers() {
        return layers;
    }

    public void addLayers(AnimatorLayer... added) {
        layers.addAll(Arrays.asList(added));
    }

    public void removeLayer(AnimatorLayer layer) {
        layers.remove(layer);
    }

    public void clear() {
        layers.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        for (AnimatorLayer layer : layers) {
            layer.draw(canvas);
        }
    }
}
