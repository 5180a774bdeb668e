/*
 * Shows messages as Android toasts from any thread, through one shared Toast object. Each call
 * starts a worker thread whose only job is to post the display work to a Handler bound to the main
 * Looper, so the Toast is created and changed on the UI thread. Under the synObj lock the shared
 * toast is either created or cancelled and refilled, so a newer message replaces the one already
 * showing.
 */
package com.weldatix.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast提示类
 */
public class ToastUtil {

    /**
     * Bound to the main Looper when the class loads, so posted runnables run on the UI thread
     * whichever thread called showMessage.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Object synObj = new Object();

    /**
     * @Description: Toast提示
     * @param act
     * @param msg
     */
    public static void showMessage(Context act, final String msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    /**
     * The int overloads hand msg to the Toast methods that take a string resource id, so msg must
     * name a string resource rather than a number to print.
     */
    public static void showMessage(Context act, final int msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context act, final String msg, final int len) {
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (synObj) {
                            // The Toast is built once, from the first caller's application
                            // Context, and reused. Later act arguments are ignored.
                            if (toast != null) {
                                // Hides the message still on screen before the same Toast is shown
                                // again with the new text and duration.
                                toast.cancel();
                                toast.setText(msg);
                                toast.setDuration(len);
                            } else {
                                toast = Toast.makeText(act.getApplicationContext(), msg, len);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

    public static void showMessage(Context act, final int msg, final int len) {
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                toast.cancel();
                                toast.setText(msg);
                                toast.setDuration(len);
                            } else {
                                toast = Toast.makeText(act.getApplicationContext(), msg, len);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }
}
