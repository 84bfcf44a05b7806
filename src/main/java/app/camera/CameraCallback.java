/*
 * Callback contract that camera code calls for preview readiness, each preview frame, saved
 * pictures, camera close, rotation, focus and face-detection changes.
 */
package app.camera;

public interface CameraCallback {
	
	void onPreviewReady();
	
	/**
	 * 每次捕获预览帧
	 */
	void onPreviewFrame(boolean mirror, int rotation, byte[] data, int previewWidth, int previewHeight);
	
	void onPictureSaved(String pathname);
	
	void onCameraClosed();
	
	void onOrientationChanged(int rotation);

	void onFocusChanged(boolean stateChanged);
	
	void onFaceDetectChanged(boolean hasFace);
	

}
