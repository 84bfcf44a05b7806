/*
 * Callbacks receiving changed cloud keys per kind, or a full-refresh request.
 */
package app.datachange;

import java.util.List;

public interface DataChangeObserver {
	void onDeleted(List<String> cloudKeys);

	void onInserted(List<String> cloudKeys);

	void onUpdated(List<String> cloudKeys);

	void onRefresh();
}
