// Stand-in for the contacts sync SDK's network task ticket.
package com.tencent.qqpim.sdk.libs.task;

public class NetTaskTicket extends TaskTicket {
}
