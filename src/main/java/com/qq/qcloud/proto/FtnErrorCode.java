/*
 * Holds signed int status codes as interface constants, so every field is implicitly public,
 * static and final and can be read as FtnErrorCode.NAME. Zero means success and every other code
 * is negative, between -29100 and -29302. Codes are grouped in blocks of ten, but declaration
 * order does not follow numeric order, and no two names share a value.
 */
package com.qq.qcloud.proto;

public interface FtnErrorCode {
    /**
     * Zero is the only non-negative value here, so for every constant in this interface a sign
     * test (code < 0) and an inequality test against SUCCESS give the same answer.
     */
    public final static int SUCCESS = 0;
    /**
     * The first run, -29100 through -29117, is contiguous; -29118 and -29119 are not assigned
     * anywhere in the interface.
     */
    public final static int ERR_TIMEOUT             =-29100;
    public final static int ERR_TRXD_TIMEOUT        =-29101;
    public final static int ERR_UPLOAD_TIMEOUT      =-29102;
    public final static int ERR_DOWNLOAD_TIMEOUT    =-29103;
    public final static int ERR_CCD_DOWNLOAD_TIMEOUT=-29104;
    public final static int ERR_LIMITSVR_TIMEOUT    =-29105;
    public final static int ERR_BLACKLIST_TIMEOUT   =-29106;
    public final static int ERR_TRXMASTER_TIMEOUT   =-29107;
    public final static int ERR_OCACCESS_TIMEOUT    =-29108;
    public final static int ERR_FINISH_UPLOAD_TIMEOUT=-29109;
    public final static int ERR_OFFSET_LARGER       =-29110;
    public final static int ERR_FBLOCKS_WRONG_SIZE  =-29111;
    public final static int ERR_CHILDFILE_SIZEERROR =-29112;
    public final static int ERR_FILE_EMPTY          =-29113;
    public final static int ERR_UPLOAD_CLIENT_TIMEOUT=-29114;
    public final static int ERR_STORAGE_RSP_FAIL    =-29115;
    public final static int ERR_NOT_FINISH_UP       =-29116;
    public final static int ERR_FILESIZE_ZERO       =-29117;

    /**
     * -29152 is declared here next to -29120 and -29121, but by value it belongs to the -29150
     * block further down, beside -29150 and -29151.
     */
    public static final int ERR_URL_EXPIRE          = -29120;
    public static final int ERR_URL_EXPIRE_UP       = -29121;
    public static final int ERR_CONNECT_TOO_MANY    = -29152;
    
    /**
     * The -29170 block is declared before the -29140, -29150 and -29160 blocks, so check the whole
     * interface for a value before reusing it, not just its neighbours.
     */
    public final static int ERR_UPLOAD_URL_NOT_EQUAL=-29170;
    public final static int ERR_UPLOAD_STATE_ABNORMAL=-29171;
    public final static int ERR_DOWNLOAD_STATE_ABNORMAL=-29172;
    
    public final static int ERR_FILE_SIZE_SMALL     =-29140;
    
    public final static int ERR_DOWN_KEY_TOO_MANY   =-29150;
    public final static int ERR_EXCE_IP_DOWNLOAD_TIMES= -29151;
    
    public final static int ERR_REFUSE                = -29160; 
    
    /**
     * -29180 to -29182 form their own block of ten, separate from the -29170 codes above.
     */
    public static final int ERR_DOWNLOAD_NO_COOKIE = -29180;
    public static final int ERR_DOWNLOAD_REFERER = -29181;
    public static final int ERR_DOWNLOAD_COOKIE_WRONG = -29182;
    
    public final static int ERR_UPFILE_SHA_NOEQUAL  =-29200;
    public final static int ERR_DOWNLOAD_APPID      =-29201;
    public final static int ERR_TFS_RESPONSE        =-29202;
    public static final int ERR_DOWNLOAD_WRONG_RKEY_LEN = -29203;//rkey len err

    /**
     * The -29210 block is split across several places: -29210 and -29212 are declared here, and
     * -29211, -29213 and the rest follow later. Every value from -29210 through -29248 is already
     * taken.
     */
    public final static int ERR_MULTI_UPLOAD=-29210;
    public final static int ERR_MULTI_UPLOAD_2=-29212;
    
    public final static int ERR_BLOCK_DATA_MD5_WRONG=-29211;
    
    /**
     * -29221 is declared before -29215 and -29220, so ordering in this part of the file is not by
     * value.
     */
    public static final int ERR_DKEY_CHECK_FAIL = -29221;
    public final static int ERR_ILLEAGAL_FILE       =-29215; //毒物
    public static final int ERR_UPLOAD_MD5_CHECK_FAIL = -29220;
    
    public static final int ERR_DOWNPIC_TIMEOUT     =-29223;
    public static final int ERR_BADPIC     =-29224;
    
    public static final int ERR_DOWNABSTRACTPIC_FAIL= -29225;
    public final static int ERR_SELF_TIMER_FAIL     =-29226;   
    public final static int ERR_LACK_FREE_MEM       =-29227;
    public final static int ERR_UPLOAD_BUFFER_STATE = -29213;  
    public final static int ERR_SHA_HIT_WRONG       = -29214;
    
    
    public final static int ERR_NOTIFY_CONVERTSVR_FAIL = -29216;
    
    public final static int ERR_DELETE_CHILDFILE_FAIL = -29217;
    public final static int ERR_PIC_COMPRESS_FAIL   = -29218;
    public final static int ERR_UPLOAD_FILE_REMOVE  = -29219;  //上传文件被删除
    
    public final static int ERR_ACCESS_BLACKLIST_FAIL=-29222;
    
    /**
     * The -29300 block starts at -29301; -29300 itself is not assigned.
     */
    public final static int ERR_UPLOAD_FILE_TOO_BIG  = -29301;  //上传文件大小超限
    public final static int ERR_UPLOAD_IDC_NOMATCH     = -29302;
    
    /**
     * Numbering resumes at -29228, directly after ERR_LACK_FREE_MEM (-29227), even though the
     * -29300 codes are declared in between.
     */
    public final static int ERR_ACCESS_UPLOCK_FAIL      =-29228;
    public final static int ERR_ACCESS_UPSVR_FAIL       =-29229;
    public final static int ERR_ACCESS_UPSVR_TIMEOUT    =-29230;
    public final static int ERR_ACCESS_UPMASTER_FAIL    =-29231;
    public final static int ERR_ACCESS_UPMASTER_TIMEOUT=-29232;
    
    
    public final static int ERR_UPSVR_TIMEOUT_TOO_MUCH= -29233;    
    public final static int ERR_DCCMQ_OVERFLOW		=-29234;
    public final static int ERR_CCDMQ_OVERFLOW		=-29235;
    public final static int ERR_DCC2MQ_OVERFLOW		=-29236;    
    public final static int ERR_DOWN_TCP_DISCONNECT   =-29237;

    // 离线上传的错误码
    public final static int ERR_OFFLINE_UP      		 = -29238;    
    public final static int ERR_NOT_ALL_FILE    		 = -29239;
    public final static int ERR_BATCH_UPLOAD_TIMEOUT	 = -29240; 
    public final static int ERR_BATCH_UPLOAD_ERROR 		 = -29241; 
    public final static int ERR_BATCH_UPLOAD_WRONG_BAG	 = -29242;
    
    // 合并完成消息的错误码
    public final static int ERR_REQ_FINISHMASTER_TIMEOUT = -29243; // 访问finishmaster的超时    
    public final static int ERR_HB_FINISH_TIMEOUT        = -29244; // hb回复finish的超时
    public final static int ERR_CANNOT_FIND_FINISH    	 = -29245; // 有finish消息，但是却在文件信息里找不到
    public final static int ERR_RSP_SAME_OFF             = -29246; // HB给同一个偏移回了两次finish，认为HB返回的有问题，无需反查
    public final static int ERR_RSP_SAME_OFF_TOO_MUCH    = -29247; // HB给同一个偏移多次回finish，认为HB返回的有问题，方向OC拉去，不让客户端重试
    public final static int ERR_FINISH_TOO_NUMCH_FAIL = -29248; //合并完成的错误太多了

}
