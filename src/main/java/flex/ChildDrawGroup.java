/*
 * Group layer whose draw passes the canvas to each layer from getLayers(), in list order, and
 * draws nothing when that list is null.
 */
package flex;

import android.graphics.Canvas;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;
import com.tencent.ams.fusion.widget.animatorview.layer.GroupLayer;

import java.util.List;

public class ChildDrawGroup extends GroupLayer {
    public ChildDrawGroup() {
        super();
    }

    @Override
    public void draw(Canvas c) {
        List<AnimatorLayer> layers = getLayers();
        if (layers != null) {
            for (AnimatorLayer layer : layers) {
                layer.draw(c);
            }
        }
    }
}
