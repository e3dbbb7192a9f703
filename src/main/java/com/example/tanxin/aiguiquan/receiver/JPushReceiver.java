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
 * ("1" messages, "2" certification, "3" received résumé). The dot is kept in the preferences that the tab reads
 * when it is created, so a push that comes while the tab does not exist is not lost.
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
        if (!"1".equals(flag) && !"2".equals(flag) && !"3".equals(flag)) {
            return;
        }
        PreferencesUtil.putBoolean(context, "AiGuiQuan",
                "1".equals(flag) ? "isNotice" : "2".equals(flag) ? "isAttess" : "isGetRec", true);
        EventBus.getDefault().post(new IsFlagEvent(flag, true));
    }
}
