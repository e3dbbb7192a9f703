package com.example.tanxin.aiguiquan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.tanxin.aiguiquan.model.IsFlagEvent;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush custom messages: the extras' "flag" says which red dot of the "my" tab to show
 * ("1" messages, "2" certification, "3" received résumé).
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String flag;
        try {
            flag = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).optString("flag");
        } catch (Exception e) {
            return;
        }
        String key;
        if ("1".equals(flag)) {
            key = "isNotice";
        } else if ("2".equals(flag)) {
            key = "isAttess";
        } else if ("3".equals(flag)) {
            key = "isGetRec";
        } else {
            return;
        }
        // Kept for when the "my" tab is not showing; a showing tab updates at once from the event.
        PreferencesUtil.putBoolean(context, "AiGuiQuan", key, true);
        EventBus.getDefault().post(new IsFlagEvent(flag, true));
    }
}
