/*
 * Single-method callback handed a non-null SurfaceTexture in onFrameAvailable.
 */
package app.surface;

import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;

public interface SurfaceTextureListener {
    public void onFrameAvailable(@NonNull SurfaceTexture surface);
}
