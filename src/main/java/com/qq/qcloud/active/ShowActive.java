/*
 * Shows a prompt for a server-supplied active offer and sends the user's choice back to the
 * server. Both buttons and both actions read the offer body held by ActiveManager: command 0 backs
 * the yes button and accepting, and command 1 backs the no button and refusing. Accepting shows a
 * loading dialog and runs ActiveCommandTask on a new thread; the dialog is dismissed when the
 * activity's handler receives message 1. Refusing starts the same task with a different callback,
 * then clears the stored offer and closes at once.
 */
package com.qq.qcloud.active;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.proto.QQDiskJsonProto$QueryActiveRspMessage$ActiveCommand;
import com.qq.qcloud.proto.QQDiskJsonProto$QueryActiveRspMessage$QueryActiveRspBody;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.LoadingDialog;
import com.qq.qcloud.widget.LoadingDialogBuilder;

import org.slf4j.LoggerFactory;

public class ShowActive extends BaseActivity
{
    private Button           yesButton;

    private Button           noButton;

    /**
     * Created on the first accept and reused for later ones; it stays null until then, which
     * onMessageReceived checks before dismissing.
     */
    private LoadingDialog    loadingDialog;

    // Maps the server result code of an active command to a toast
    static void showActiveResult(ShowActive active, int resultCode)
    {
        // Zero is success and the four listed negative codes get their own messages; every other
        // code falls to the network-busy text.
        switch (resultCode)
        {
            case -2010:
                active.showToastResource(R.string.active_space_greater_then_5g);
                break;
            case -2009:
                active.showToastResource(R.string.active_already_refused);
                break;
            case -2008:
                active.showToastResource(R.string.active_expired);
                break;
            case -2005:
                active.showToastResource(R.string.active_already_get_space);
                break;
            case 0:
                active.showToastResource(R.string.active_get_space_tip);
                break;
            default:
                active.showToastResource(R.string.active_network_busy);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        disableLock();
        setContentView(R.layout.show_active);
        
        yesButton = (Button)findViewById(R.id.gift_btn_yes);
        noButton = (Button)findViewById(R.id.gift_btn_no);
        
        // Labels come from the offer's commands; a missing command or a null or empty name keeps
        // the label from the layout.
        QQDiskJsonProto$QueryActiveRspMessage$ActiveCommand command = getActiveCommand(0);
        if(command != null)
        {
            if(command.getName() != null && !command.getName().equals(""))
            {
                yesButton.setText(command.getName());
            }
        }
        
        command = getActiveCommand(1);
        if(command != null)
        {
            if(command.getName() != null && !command.getName().equals(""))
            {
                noButton.setText(command.getName());
            }
        }
    }
    
    /**
     * Returns null when there is no offer body or command list, when the list has position or
     * fewer entries, or when the offer id is not positive. For example, a list of one command
     * gives a command for position 0 but null for position 1.
     */
    private static QQDiskJsonProto$QueryActiveRspMessage$ActiveCommand getActiveCommand(int position)
    {
        AppContext.getInstance();
        QQDiskJsonProto$QueryActiveRspMessage$QueryActiveRspBody act = ActiveManager.getInstance().getActiveBody();
        if (act == null || act == null || act.getCommand() == null || act.getCommand().size() <= position || act.getAct_id() <= 0)
        {
            return null;
        }
        return act.getCommand().get(position);
    }

    public void onBackgroundClick(View v)
    {
        finish();
    }
    
    public void doNothing(View v)
    {  
    }

    @Override
    protected final void onMessageReceived(Message message)
    {
        switch (message.what)
        {
            case 1:
                try
                {
                    // The dialog may never have been created or may already be closed; a failure
                    // while dismissing is logged, not thrown.
                    if (loadingDialog != null && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                    LoggerFactory.getLogger("ShowActive").warn(Log.getStackTraceString(e));
                }
                break;
            default:
                break;
        }
    }

    public void onAccept(View v)
    {
        if (!NetworkUtil.isNetworkAvailable(this))
        {
            this.showToastResource(R.string.offline_net_invalid);
            return;
        }

        final Handler handler = this.getHandler();
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialogBuilder(this).setMessage((String) null).create();
        }

        // Shown before the task starts; it is closed only through message 1 in onMessageReceived.
        loadingDialog.show();

        AppContext.getInstance();
        QQDiskJsonProto$QueryActiveRspMessage$QueryActiveRspBody act = ActiveManager.getInstance().getActiveBody();
        // The task starts only with a positive offer id and a command at position 0; otherwise
        // nothing is sent.
        if (act != null && act.getAct_id() > 0)
        {
            QQDiskJsonProto$QueryActiveRspMessage$ActiveCommand command = getActiveCommand(0);
            if (command != null)
            {
                AppContext.getInstance();
                ActiveManager.getInstance();
                int actId = act.getAct_id();
                int opCode = command.getOp_code();

                // The callback gets this activity and its handler, while the task itself runs off
                // the main thread.
                ActiveHandlerCallback callback = new ActiveHandlerCallback(this, handler);
                AppContext app = AppContext.getInstance();
                Thread thread = new Thread(new ActiveCommandTask(app, actId, opCode, callback));
                thread.start();
            }
        }
        // Recorded on every accept tap that passes the network check, whether or not a task was
        // started.
        StatisticsReportHelper.getInstance(this).insertStatistics(3002, 0, 99);
    }

    /**
     * Unlike accept, there is no network check and no dialog: the refuse request is started and
     * the activity closes without waiting for its result.
     */
    public void onRefuse(View v)
    {
        AppContext.getInstance();
        QQDiskJsonProto$QueryActiveRspMessage$QueryActiveRspBody act = ActiveManager.getInstance().getActiveBody();
        if (act != null && act.getAct_id() > 0)
        {
            QQDiskJsonProto$QueryActiveRspMessage$ActiveCommand command = getActiveCommand(1);
            if (command != null)
            {
                AppContext.getInstance();
                ActiveManager.getInstance();
                int actId = act.getAct_id();
                int opCode = command.getOp_code();

                RefuseCallback callback = new RefuseCallback(this);
                AppContext app = AppContext.getInstance();
                Thread thread = new Thread(new ActiveCommandTask(app, actId, opCode, callback));
                thread.start();
            }
        }
        StatisticsReportHelper.getInstance(this).insertStatistics(3003, 0, 99);
        
        // The offer id and op code were read into locals above before the stored offer is cleared
        // here, so the started task still gets them.
        AppContext.getInstance();
        ActiveManager.getInstance().clearActive();
        finish();
    }
}
