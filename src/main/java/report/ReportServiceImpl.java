package report;

import android.content.Context;

import sdk.ContextAware;

/**
 * The report service made by the SDK's registry; it keeps the context it is given.
 */
public class ReportServiceImpl implements ReportService, ContextAware {
    private Context context;

    @Override
    public void attach(Context context) {
        this.context = context;
    }
}
