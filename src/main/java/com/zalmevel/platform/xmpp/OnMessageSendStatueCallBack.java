package com.zalmevel.platform.xmpp;

/**
 * 发送消息/IQ 的结果回调。发送方在发出报文前把报文 id 写入 messageId、把发出时间写入 sendTime，
 * 并交给 XmppClient.operationMessageCallBackList(1, callBack) 登记；服务端按同一 id 回执时调用
 * onScuccess，出错或两分钟无回执时调用 onFailed。
 */
public abstract class OnMessageSendStatueCallBack {
    /** 等待回执的报文 id（XMPP packet id）。 */
    public String messageId;
    /** 报文发出时间（毫秒），超时检查据此计算。 */
    public long sendTime = System.currentTimeMillis();

    public abstract void onScuccess(String messageId, Object messageObj);

    public abstract void onFailed(String messageId, Object messageObj);
}
