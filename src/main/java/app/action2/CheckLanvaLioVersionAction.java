/*
 * Logs, then runs a check on a new LanvaLioManager. The params argument is never read, so
 * ServiceActions may dispatch this action with null.
 */
package app.action2;

import app.action.Action;
import app.lanvalio.LanvaLioManager;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

public class CheckLanvaLioVersionAction implements Action {
    @Override
    public void execute(PackMap params) {
        LogUtils.logInfo("CheckLanvaLioVersionAction", "check hot patch version action");
        LanvaLioManager lanvaLioManager = new LanvaLioManager();
        lanvaLioManager.checkLanvaLio();
    }


}
