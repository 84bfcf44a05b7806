/*
 * Field-for-field match of BackupInfo under another name, serializable with the same
 * serialVersionUID value, and carrying backup counts and error details.
 */
package com.qq.qcloud.plugin.backup.provider;

import java.io.Serializable;

public class BackupProcessInfo implements Serializable
{
    private static final long serialVersionUID = 4015394576745586712L;
    
    public long uin;
    
    //备份状态
    public int backupStatus = 2;
    
    public int finishCount;//已完成的条目数
    
    public int remainCount;//剩余条目数
    
    public int failedCount;//备份失败的条目数
    
    public int errorCode;
    
    public String errorMsg; //错误信息
    
    /**
     * Paired with taskErrorMsg, apart from errorCode and errorMsg.
     */
    public int taskErrorCode;
    
    public String taskErrorMsg;
    
    
}
