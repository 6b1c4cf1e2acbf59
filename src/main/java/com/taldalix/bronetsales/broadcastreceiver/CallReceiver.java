/*
 * Tracks phone calls from two broadcast kinds: an outgoing-call broadcast that only supplies the
 * dialled number, and phone-state broadcasts that supply a state string. State strings are mapped
 * to TelephonyManager call states and passed to onCallStateChanged. That method compares each
 * state with the previous one, held in static fields. When a call returns to idle it is classed as
 * missed, incoming or outgoing, a toast and log are shown, and MyIntentServiceCall work is
 * enqueued in each case.
 */
package com.taldalix.bronetsales.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.taldalix.bronetsales.service.MyIntentServiceCall;

import java.util.Date;

public class CallReceiver extends BroadcastReceiver {


    /**
     * Static, so the previous state survives between onReceive calls while the process lives; it
     * starts as idle.
     */
    static private int lastState = TelephonyManager.CALL_STATE_IDLE;
    static private Date callStartTime;
    static private boolean isIncoming;
    static private String savedNumber;  //because the passed incoming is only valid in ringing



    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("CallReceiver : ","IN HERE 11111111111111111111111111");
           // The outgoing broadcast carries no state, so it only records the number; transitions
           // come through the else branch.
           if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
               Log.w("CallReceiver : ","IN HERE 222222222222222222222222");
        //We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
        savedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
    }   else{
        String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        // Bundle.getString gives null when the extra is absent; the number is only stored in the
        // ringing case.
        String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // CALL_STATE_IDLE is 0, so a state string matching none of the three checks is handled as
        // idle.
        int state = 0;
        if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
            state = TelephonyManager.CALL_STATE_IDLE;
        }
        else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        }
        else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
            state = TelephonyManager.CALL_STATE_RINGING;
        }


        onCallStateChanged(context, state, number);
    }


}

    //Deals with actual events
    public void onCallStateChanged(Context context, int state, String number) {
        // A repeated state returns before lastState is written, so duplicate broadcasts cause no
        // action.
        if(lastState == state){
            //No change, debounce extras
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                // The start time is taken at ring, so for an answered incoming call it includes
                // ringing time.
                callStartTime = new Date();
                savedNumber = number;
                Log.w("Incoming Call Ringing ", "" + number);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //Transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
                if(lastState != TelephonyManager.CALL_STATE_RINGING){
                    isIncoming = false;
                    callStartTime = new Date();
                    Log.w("Outgoing Call Started ", "herererererer");
                }

                break;
            // Traced cases: ringing then idle is a missed call; ringing, offhook, idle reaches
            // here with lastState offhook and isIncoming true, so it is an ended incoming call;
            // idle, offhook, idle leaves isIncoming false, so it is an ended outgoing call.
            case TelephonyManager.CALL_STATE_IDLE:
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if(lastState == TelephonyManager.CALL_STATE_RINGING){
                    //Ring but no pickup-  a miss
                    Toast.makeText(context, "Missed call from  " + savedNumber, Toast.LENGTH_SHORT).show();
                    Log.w("Missed : ","Ringing but no pickup"+savedNumber+" Call time "+callStartTime+" Date "+new Date());

                    // The intent carries no extras, so the service gets none of savedNumber or
                    // callStartTime from it.
                    Intent i = new Intent(context, MyIntentServiceCall.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyIntentServiceCall.enqueueWork(context, i);

                }
                else if(isIncoming){
                    Toast.makeText(context, "Call ended "  + savedNumber, Toast.LENGTH_SHORT).show();
                    Log.w("Incoming : ","Ringing but no pickup"+savedNumber+" Call time "+callStartTime+" Date "+new Date());

                    Intent i = new Intent(context, MyIntentServiceCall.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyIntentServiceCall.enqueueWork(context, i);
                }
                else{
                    Toast.makeText(context, "Call ended "  + savedNumber, Toast.LENGTH_SHORT).show();
                    Log.w("Outgoing : ","outgoing "+savedNumber+" Call time "+callStartTime+" Date "+new Date());


                    Intent i = new Intent(context, MyIntentServiceCall.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyIntentServiceCall.enqueueWork(context, i);
                }
                break;
        }
        // Written after the switch so the next broadcast is compared against this state.
        lastState = state;
    }
}
