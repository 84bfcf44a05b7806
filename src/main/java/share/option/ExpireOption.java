/*
 * Holds a share expiry time plus a formatted date derived from it; every setExpireTime recomputes
 * the date, so reset formats -1 as well.
 */
package share.option;

import android.text.TextUtils;

import com.qq.qcloud.utils.DateUtils;

public class ExpireOption implements ShareOption<Long, String>{

    public long expireTime = -1;

    public String formattedDate;

    @Override
    public void reset() {
        setExpireTime(-1L);
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
        // Keep the formatting in the setter: isEnable and getDisplayValue read formattedDate, so
        // writing the public expireTime field directly would leave them stale.
        formattedDate = DateUtils.formatChineseDate(expireTime);
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    @Override
    public Long getValue() {
        return expireTime;
    }

    @Override
    public String getDisplayValue() {
        return getFormattedDate();
    }

    public String getName() {
        return "ExpireOption";
    }

    @Override
    public boolean isEnable() {
        // Needs both a positive time and non-empty formatted text.
        return expireTime > 0 && !TextUtils.isEmpty(formattedDate);
    }
}
