/*
 * Launch screen that starts the MainFragment activity, installs the app-wide logout hook on
 * CosApp, and then finishes itself in onCreate. The logout hook opens LoginActivity with account
 * clearing requested and closes every tracked activity. It then removes itself from CosApp and
 * clears the current login ticket. A double press of Back is needed to exit: the first press shows
 * a toast, and a second press within two seconds finishes the activity.
 */
package com.qq.ye.txcosbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.activity.MainFragment;
import com.qq.ye.txcosbox.login.LoginActivity;
import com.qq.ye.txcosbox.login.MyLoginHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 腾讯主页面
 */
public class TxMainActivity extends FragmentActivity{
    /**
     * Kept so the second Back press can cancel the hint toast before exiting.
     */
    private Toast mExitToast;

    private MainFragment mMainFragment;


    /**
     * Set by the first Back press and cleared by a Timer after 2000 ms.
     */
    private boolean mIsFirstClickReceived = false;  // first time flag


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_main);
        mMainFragment = new MainFragment();
        // MainFragment is an activity: it is started, not added as a fragment.
        startActivity(new Intent(this, MainFragment.class));
        // Registered after the main screen is started. The hook lives in a static field on CosApp.
        registerLogout();
        // The activity finishes right after launching, so only the installed logout hook outlives
        // it.
        finish();
    }


    /**
     * 注册登出回调
     */
    private void registerLogout(){
        CosApp.logOutInterface = new CosApp.LogOutInterface() {
            @Override
            public void doLogout(Context context) {
                Intent intent = new Intent(context, LoginActivity.class);
                // Asks LoginActivity to clear the saved account instead of just showing the login
                // screen.
                intent.putExtra(LoginActivity.IEX_KEY_CLEAR_ACCOUNT, true);
                context.startActivity(intent);
                TxMainActivity.this.finish();
                // the main screen is an activity of its own, so it closes with the app's other screens
                CosApp.getInstance().finishAllActivity();
                // The hook clears itself, so it runs at most once until registerLogout is called
                // again.
                CosApp.logOutInterface = null;
                MyLoginHelper.getInstance().clearCurTicket();

            }
        };
    }


    /**
     * 处理按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here by returning true; other keys go to the default handling.
        boolean ret = true;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitByDoubleClick();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }


    private void exitByDoubleClick(){
        // For example, Back at 0 s shows the toast, and Back at 1.5 s exits. If the second press
        // comes at 2.5 s, the timer has already reset the flag, so the toast shows again.
        if (mIsFirstClickReceived == false){
            mIsFirstClickReceived = true;
            mExitToast = Toast.makeText(this,R.string.app_return_click_title, Toast.LENGTH_SHORT);
            mExitToast.show();
            // A new Timer is made for each first press. Its task runs on the timer's own thread
            // and only resets the flag.
            Timer timer = new Timer();
            timer.schedule(new TimerTask(){
                @Override
                public void run() {
                    mIsFirstClickReceived = false;
                }
            }, 2000);
        } else{
            // The toast is cancelled so the hint does not stay on screen after the activity
            // closes.
            if (mExitToast!=null) {
                mExitToast.cancel();
                mExitToast = null;
            }
            this.finish();
        }
    }


}
