package com.qq.qcloud.proto.helper;

public class SendPackageUtil {

    /**
     * Maps each business kind to its numeric code.
     */
    public static enum BusinessType{
        SECRET(100),
        GROUP(200),
        /**
         * Codes are not contiguous; TEAM jumps to 10001, so don't index arrays by them.
         */
        TEAM(10001);
        /**
         * Package-private and not final, so code in this package can reassign a constant's code at
         * runtime.
         */
        int businessType;
        BusinessType(int i) {
            this.businessType = i;
        }

        public int getBusinessType(){
            return businessType;
        }
    }
}
