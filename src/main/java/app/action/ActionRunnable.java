/*
 * Defers an IntentHandler call on a stored Intent to a Runnable; run copies the public callback
 * into a local once, so the null check and the call use one reference.
 */
package app.action;

import android.content.Intent;
import intent.action.IntentHandler;

public class ActionRunnable implements Runnable{
    public IntentHandler callback;
    public Intent intent;
    public ActionRunnable(IntentHandler callback, Intent intent){
        this.callback = callback;
        this.intent = intent;
    }


    @Override
    public void run() {
    IntentHandler callback = this.callback;
    if(null !=callback){
        callback.handle(intent);
    }
    }
}
