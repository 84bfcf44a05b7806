/*
 * Converts share settings between UI option objects and the server's ShareAuthInfo request. The
 * four options (access level, password, expiry, visit limit) are stored in maps keyed by name.
 * toAuthInfo copies every enabled option into a request, buildOptions makes a fresh map from a
 * server ShareAuthInfoBean, and diffAuthInfo puts into a request only the settings that differ
 * between two maps. Static state holds a default option map and the list of access rules on offer,
 * which updateRules and updateRulesFromList rebuild in place.
 */
package share;

import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.share.ShareAuthInfoBean;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ListItemUtils;

import shareaccess.ShareAccessOption;
import shareaccess.DefaultShareRule;
import shareaccess.ShareEditRule;
import shareaccess.PreviewRule;
import shareaccess.SaveRule;
import shareaccess.DownloadRule;
import shareaccess.ShareOptionItem;
import share.option.AccessLimitOption;
import share.option.ExpireOption;
import share.option.PasswordOption;
import share.option.ShareOption;
import filecount.FileCounter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：“分享设置”菜单项映射器
 */
public class ShareOptionsMapper {
    /**
     * Rebuilt in place by updateRules and updateRulesFromList, so anyone holding this list sees
     * the new contents.
     */
    public static final List<ShareOptionItem> shareRules = new ArrayList<>();
    /**
     * Its keys are the same literals that toAuthInfo and diffAuthInfo look up.
     */
    public static final Map<String, ShareOption> optionsByKey = new HashMap<>();

    static {
        ShareAccessOption shareAccessOption = new ShareAccessOption();
        PasswordOption passwordOption = new PasswordOption();
        ExpireOption expireOption = new ExpireOption();
        AccessLimitOption accessLimitOption = new AccessLimitOption();

        // Each option is reset before it is stored, so the shared map starts from default values.
        shareAccessOption.reset();
        passwordOption.reset();
        expireOption.reset();
        accessLimitOption.reset();

        optionsByKey.put("ShareAccessOption", shareAccessOption);
        optionsByKey.put("PasswordOption", passwordOption);
        optionsByKey.put("ExpireOption", expireOption);
        optionsByKey.put("AccessLimitOption", accessLimitOption);
    }

    public static void resetOptions() {
        // Resets the shared instances in place rather than replacing them, so references taken
        // from the map stay valid.
        for (Map.Entry<String, ShareOption> entry : optionsByKey.entrySet()) {
            entry.getValue().reset();
        }
    }

    /**
     * 判断过期时间是否晚于当前时间10分钟之后
     */
    public static boolean isExpiryBeyondTenMinutes(long expire) {
        // 10 * 60 * 1000 = 600000 ms. The test is strict, so an expiry of exactly now + 600000
        // returns false.
        long tenMinutes = 10 * 60 * 1000;
        return (expire > System.currentTimeMillis() + tenMinutes);
    }

    /**
     * A null or empty map gives null, not an empty request. An option that is missing or disabled
     * leaves its field unset.
     */
    public static QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo toAuthInfo(Map<String, ShareOption> options) {
        if (options == null || options.isEmpty()) {
            return null;
        }
        QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo req = new QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo();
        // 密码
        if (options.containsKey("PasswordOption") && options.get("PasswordOption").isEnable()) {
            req.setPassword(((PasswordOption) options.get("PasswordOption")).getPassword());
        }

        // 分享权限码
        if (options.containsKey("ShareAccessOption")
                && options.get("ShareAccessOption").isEnable()) {
            req.setAccessLevel(((ShareAccessOption) options.get(
                    "ShareAccessOption")).getValue().getAccessLevel());
        }

        // 过期时间
        if (options.containsKey("ExpireOption") && options.get("ExpireOption").isEnable()) {
            // The option holds milliseconds and the request takes seconds; for example, 90500 ms
            // becomes 90.
            req.setExpiredTime(((ExpireOption) options.get("ExpireOption")).getValue() / 1000L);
        }

        // 次数限制
        if (options.containsKey("AccessLimitOption")
                && options.get("AccessLimitOption").isEnable()) {
            req.setLimitCount(((AccessLimitOption) options.get("AccessLimitOption")).getLimit());
        }

        return req;
    }

    /**
     * 将服务器返回的权限列表转换为Option集合
     */
    public static Map<String, ShareOption> buildOptions(ShareAuthInfoBean in) {
        Map<String, ShareOption> dict = new HashMap<>();
        // A null bean gives an empty map, not null.
        if (in == null) {
            return dict;
        }

        ShareAccessOption accessOption = new ShareAccessOption();
        accessOption.setAuthLevel(in.mAuthLevel);
        if (!accessOption.isEnable()) {
            // 未返回权限时设为默认值
            accessOption.setValue(new DefaultShareRule());
        }

        PasswordOption passwordOption = new PasswordOption();
        passwordOption.setPassword(in.mPassword);

        ExpireOption expireOption = new ExpireOption();
        // The bean gives seconds and the option keeps milliseconds; for example, 90 becomes 90000.
        expireOption.setExpireTime(in.mExpire * 1000L);

        AccessLimitOption limitOption = new AccessLimitOption();
        limitOption.setLimit(in.mVisitCount);

        // The access option is keyed by getKey() and the others by getName(). toAuthInfo and
        // diffAuthInfo look them up by fixed strings, so these methods must return exactly those
        // strings.
        dict.put(accessOption.getKey(), accessOption);
        dict.put(passwordOption.getName(), passwordOption);
        dict.put(expireOption.getName(), expireOption);
        dict.put(limitOption.getName(), limitOption);

        return dict;
    }

    /**
     * If either map is null, an empty request (no changes) is returned. An option missing from one
     * map is compared as a freshly built default.
     */
    public static QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo diffAuthInfo(Map<String, ShareOption> oldOptions, Map<String, ShareOption> newOptions) {
        QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo req = new QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo();
        if (oldOptions == null || newOptions == null) {
            return req;
        }

        // 所有选项
        ShareAccessOption oldAccessOption = oldOptions.containsKey("ShareAccessOption") ? (ShareAccessOption) oldOptions.get("ShareAccessOption") : new ShareAccessOption();
        ShareAccessOption newAccessOption = newOptions.containsKey("ShareAccessOption") ? (ShareAccessOption) newOptions.get("ShareAccessOption") : new ShareAccessOption();

        PasswordOption oldPasswordOption = oldOptions.containsKey("PasswordOption") ? (PasswordOption) oldOptions.get("PasswordOption") : new PasswordOption();
        PasswordOption newPasswordOption = newOptions.containsKey("PasswordOption") ? (PasswordOption) newOptions.get("PasswordOption") : new PasswordOption();

        ExpireOption oldExpireOption = oldOptions.containsKey("ExpireOption") ? (ExpireOption) oldOptions.get("ExpireOption") : new ExpireOption();
        ExpireOption newExpireOption = newOptions.containsKey("ExpireOption") ? (ExpireOption) newOptions.get("ExpireOption") : new ExpireOption();

        AccessLimitOption oldLimitOption = oldOptions.containsKey("AccessLimitOption") ? (AccessLimitOption) oldOptions.get("AccessLimitOption") : new AccessLimitOption();
        AccessLimitOption newLimitOption = newOptions.containsKey("AccessLimitOption") ? (AccessLimitOption) newOptions.get("AccessLimitOption") : new AccessLimitOption();

        // 仅修改过才加进结构
        // 新旧访问权限不同
        if (!oldAccessOption.getValue().getAccessLevel().equals(newAccessOption.getValue().getAccessLevel())) {
            req.setAccessLevel(newAccessOption.getValue().getAccessLevel());
        }

        // 新旧密码开关不一致
        if (oldPasswordOption.isEnable() != newPasswordOption.isEnable()) {
            if (newPasswordOption.isEnable()) {
                req.setPassword(newPasswordOption.getPassword());
            } else {
                req.setPassword("");
            }

        } else {
            // 新旧密码开关一致，但是：1，开；2，新旧密码不一致
            if (newPasswordOption.isEnable() && !TextUtils.equals(oldPasswordOption.getPassword(), newPasswordOption.getPassword())) {
                req.setPassword(newPasswordOption.getPassword());
            }
        }

        // 开关不一致
        if (oldExpireOption.isEnable() != newExpireOption.isEnable()) {
            if (newExpireOption.isEnable()) {
                req.setExpiredTime(newExpireOption.getValue() / 1000L);
            } else {
                // An expiry of 0 seconds tells the server that the expiry was switched off.
                req.setExpiredTime(0L);
            }
        } else {
            // 开关一致，但是：1，开；2，秒级时间戳不一致
            if (newExpireOption.isEnable() && oldExpireOption.getValue() / 1000L != newExpireOption.getValue() / 1000L) {
                req.setExpiredTime(newExpireOption.getValue() / 1000L);
            }
        }

        // 开关不一致
        if (oldLimitOption.isEnable() != newLimitOption.isEnable()) {
            if (newLimitOption.isEnable()) {
                req.setLimitCount(newLimitOption.getLimit());
            } else {
                // A limit of 0 tells the server that the visit limit was switched off.
                req.setLimitCount(0);
            }
        } else {
            // 开关一致，但是：1，开；2，次数不一致
            if (newLimitOption.isEnable() && !oldLimitOption.getLimit().equals(newLimitOption.getLimit())) {
                req.setLimitCount(newLimitOption.getLimit());
            }
        }

        return req;
    }


    /**
     * A negative fromType or opType, or a validCount below 1, leaves the rules untouched.
     * Otherwise the rules start with default and edit, and preview, save and download are added
     * only for fromType 1, opType 0 and a count up to 40. For example, (1, 0, 40) gives five rules
     * and (1, 0, 41) gives two.
     */
    public static void updateRules(int fromType, int opType, int validCount) {
        if (!(fromType < 0 || opType < 0 || validCount < 1)) {
            List<ShareOptionItem> rules = shareRules;
            rules.clear();
            rules.add(new DefaultShareRule());
            rules.add(new ShareEditRule());
            if (fromType == 1
                    && opType == 0
                    && validCount <= 40) {
                rules.add(new PreviewRule());
                rules.add(new SaveRule());
                rules.add(new DownloadRule());
            }
        }
    }

    public static void updateRulesFromList(List<ListItems.CommonItem> selectItems) {
        // An empty or null selection leaves the current rules as they are.
        if (CollectionUtils.isEmpty(selectItems)) {
            return;
        }

        List<ShareOptionItem> rules = shareRules;
        rules.clear();
        rules.add(new DefaultShareRule());
        rules.add(new ShareEditRule());

        // The same 40-file limit as updateRules, counted by FileCounter over the selection,
        // combined with isSingleOfKind7.
        if (FileCounter.getInstance().countFiles(selectItems) <= 40
                && ListItemUtils.isSingleOfKind7(selectItems)) {
            rules.add(new PreviewRule());
            rules.add(new SaveRule());
            rules.add(new DownloadRule());
        }
    }
}
