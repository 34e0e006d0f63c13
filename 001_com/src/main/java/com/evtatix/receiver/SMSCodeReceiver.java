package com.evtatix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 接收商业热点发来的短信验证码: the first run of 4 to 8 digits in an incoming SMS is the code; it
 * goes to the handler as what 4097, obj the code, and hasReceiveCode tells the link tab's
 * 20-second watchdog that it came.
 */
public class SMSCodeReceiver extends BroadcastReceiver {

	public static boolean hasReceiveCode = false;

	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

	private final Handler handler;

	public SMSCodeReceiver(Handler handler) {
		this.handler = handler;
		hasReceiveCode = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		for (SmsMessage message : messages) {
			if (message == null || message.getMessageBody() == null) {
				continue;
			}
			Matcher matcher = CODE.matcher(message.getMessageBody());
			if (matcher.find()) {
				hasReceiveCode = true;
				handler.sendMessage(handler.obtainMessage(4097, matcher.group(1)));
				return;
			}
		}
	}
}
