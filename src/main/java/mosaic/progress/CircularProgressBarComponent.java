/*
 * Exposes a CircularProgressBar as a mosaic BaseComponent view under a fixed tag. The bar comes
 * from the public field, which must be assigned before getView is used.
 */
package mosaic.progress;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.ams.mosaic.jsengine.component.BaseComponent;
import com.tencent.ams.mosaic.jsengine.component.circleprogressbar.CircularProgressBar;

public class CircularProgressBarComponent extends BaseComponent {

    public CircularProgressBar progressBar;

    @NonNull
    @Override
    public View getView() {
        return progressBar;
    }

    @Override
    public String tag() {
        return "CircularProgressBarComponentImpl";
    }

    /**
     * The constructor is protected and passes null and zero values to BaseComponent.
     */
    protected CircularProgressBarComponent() {
        super(null, null, 0.0F, 0.0F);
    }
}
