/*
 * Sends JPush alias set and delete requests and matches each asynchronous result to its request by
 * sequence number. handleAction records the params under the given sequence before calling JPush,
 * and onAliasResult looks that entry up, removes it and logs the outcome. The other result methods
 * only log. One shared instance holds the pending map.
 */
package app.push;

import android.content.Context;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import util.LogUtils;

/**
 * 极光推送别名操作：登录后以手机号设置别名，退出时删除；结果由 JPushTagReceiver 转回这里
 */
public class MessageSender {

    /** 设置别名 */
    public static final int ACTION_SET = 2;
    /** 删除别名 */
    public static final int ACTION_DELETE = 3;

    /**
     * 每次操作前自增，用来对应回调结果
     */
    public static int sequence = 1;

    private static final MessageSender instance = new MessageSender();

    // Operations sent and not yet answered, by sequence.
    private final SparseArray<MessageParams> pending = new SparseArray<>();

    public static class MessageParams {
        public int action;
        public String alias;
        public boolean aliasAction;
    }

    public static MessageSender getInstance() {
        return instance;
    }

    /**
     * Nothing is sent or recorded for null params, for params whose aliasAction is false, or for
     * an action other than ACTION_SET and ACTION_DELETE.
     */
    public void handleAction(Context context, int sequence, MessageParams params) {
        if (params == null || !params.aliasAction) {
            return;
        }
        switch (params.action) {
            case ACTION_SET:
                // The entry is stored before the call so that the result can find it; a reused
                // sequence replaces the earlier entry.
                pending.put(sequence, params);
                JPushInterface.setAlias(context, sequence, params.alias);
                break;
            case ACTION_DELETE:
                pending.put(sequence, params);
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                break;
        }
    }

    public void onAliasResult(Context context, JPushMessage message) {
        // A sequence with no entry, such as one not sent through handleAction, logs its action as
        // ?.
        MessageParams params = pending.get(message.getSequence());
        pending.remove(message.getSequence());
        // Error code 0 means the alias operation succeeded.
        LogUtils.log("别名操作结果 sequence:" + message.getSequence() + " action:"
                + (params == null ? "?" : String.valueOf(params.action))
                + " alias:" + message.getAlias() + " errorCode:" + message.getErrorCode());
    }

    public void onTagResult(Context context, JPushMessage message) {
        LogUtils.log("标签操作结果 sequence:" + message.getSequence() + " errorCode:" + message.getErrorCode());
    }

    public void onCheckTagResult(Context context, JPushMessage message) {
        LogUtils.log("标签查询结果 sequence:" + message.getSequence() + " errorCode:" + message.getErrorCode());
    }

    public void onMobileNumberResult(Context context, JPushMessage message) {
        LogUtils.log("手机号设置结果 sequence:" + message.getSequence() + " errorCode:" + message.getErrorCode());
    }
}
