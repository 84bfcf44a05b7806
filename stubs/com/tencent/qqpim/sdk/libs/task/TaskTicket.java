// Stand-in for the contacts sync SDK's task ticket: names a running network task.
package com.tencent.qqpim.sdk.libs.task;

public class TaskTicket {
}
