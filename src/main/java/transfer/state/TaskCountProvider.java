/*
 * Counts cursor rows by the status read from column 15 into three counters, classifying each row
 * with TaskStatusUtils. setCursor resets all counters first, so each call reflects only the given
 * cursor; a null cursor yields zeros. The ongoing count adds regular and secondary rows, and the
 * finished count is the special rows.
 */
package transfer.state;

import android.database.Cursor;

import com.qq.qcloud.utils.LogUtils;

import app.transfer2.TaskStatusUtils;

public class TaskCountProvider {

    public int specialCount;
    public int regularCount;
    public int secondaryCount;


    public void setCursor(Cursor data) {
        specialCount = 0;
        regularCount = 0;
        secondaryCount = 0;
        if (data != null) {
            try {
                if (data.moveToFirst()) {
                    do {
                        int rstatus = data.getInt(15);
                        if (TaskStatusUtils.isSpecialStatus(rstatus)) {
                            specialCount++;
                        } else if (TaskStatusUtils.isSecondaryStatus(rstatus)) {
                            secondaryCount++;
                        } else if (!TaskStatusUtils.isSecondaryStatus(rstatus)) {
                            regularCount++;
                        }
                    } while (data.moveToNext());
                    // Rewinds to the first row so later readers of the same cursor start from the
                    // beginning.
                    data.moveToFirst();
                }
            } catch (Throwable e) {
                // Any error is logged, and the counts reached so far are kept.
                LogUtils.logErrorThrowable("BackupPresenter", " cal error", e);
            }
        }
    }


    public int getOngoingCount() {
        return regularCount + secondaryCount;
    }

    public int getFinishedCount() {
        return specialCount;
    }
}
