// Stand-in for the JPush SDK (cn.jpush): there is no push server here, so an alias is never set
// or deleted; each operation answers at once, through the app's JPushMessageReceiver (the
// cn.jpush.android.intent.RECEIVE_MESSAGE receiver), with a non-zero error code.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    // The error code of every answer: the push server cannot be reached.
    private static final int NO_SERVER = -1;

    public static void setAlias(Context context, int sequence, String alias) {
        answer(context, new JPushMessage(sequence, alias, NO_SERVER));
    }

    public static void deleteAlias(Context context, int sequence) {
        answer(context, new JPushMessage(sequence, null, NO_SERVER));
    }

    private static void answer(Context context, JPushMessage message) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_ALIAS_RESULT, message);
        context.sendBroadcast(intent);
    }
}
