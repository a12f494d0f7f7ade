/*
 * Shows the saved account for about two seconds, then logs it in again without user input, unless
 * the user opens the account switch screen first. initView starts a one-second Timer whose task
 * only posts a message. mHandler counts duration down and, once it falls below zero, stops the
 * timer and sends one login request. The stored password and the zw_phone_login flag decide which
 * request is sent and which ZwLoginControl success call follows. Follow-up screens are shown
 * through the host ZwSelectLoginActivity, so this fragment must be attached to that activity.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ZwAutoLoginFragment extends Fragment {

    private String account;

    /**
     * Countdown in milliseconds. Each tick subtracts 1000, and login starts on the first tick that
     * leaves a negative value. From 2000: the tick at 0 ms leaves 1000, the tick at 1000 ms leaves
     * 0, and the tick at 2000 ms leaves -1000 and logs in.
     */
    private long duration = 2000;

    private Timer mTimer;
    private TimerTask mTask;

    /**
     * Each of these is created on first use and then reused, so later visits call
     * hideOthersFragment with false and never add the same instance twice.
     */
    private ZwSwitchAccountFragment switchAccountFragment;
    private ZwLoginChooseFragment loginChooseFragment;

    /**
     * Bound to the Looper of the thread that constructs the fragment, so ticks posted from the
     * Timer thread are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive while the fragment is detached are skipped without touching the
            // countdown.
            if(getActivity() != null) {
                duration -= 1000;
                if (duration < 0) {
                    // The timer is stopped before the request so later ticks do not start more
                    // logins. As a result, a failed request is not retried and the screen waits
                    // for the user.
                    stopTimer();
                    // Read when the countdown ends. The account shown on screen was read earlier,
                    // in initView, from the same account key.
                    String userName = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_account");
                    String password = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_password");
                    String uId = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_user");
                    String token = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_token");
                    // With no stored password, the token login is used, and its success is
                    // handled as a channel login.
                    if (TextUtils.isEmpty(password)) {
                        LoginImplAPI.tokenLogin(uId, token, new ZwHttpCallback<UserBean>() {
                            @Override
                            public void onSuccess(UserBean bean) {
                                if (getActivity() == null) {
                                    return; // the screen has gone; its answer is dropped
                                }
                                if (bean.getCode() == 200) {
                                    // The user data is stored globally before the login control is
                                    // told, and then this activity closes. The control receives
                                    // the activity held by ZwConnectSDK, not this one, which is
                                    // about to finish.
                                    ZwBaseInfo.gUser = bean.getData();
                                    ZwLoginControl.getInstance().channelLoginSuccess(ZwConnectSDK.getInstance().getActivity(), userName, uId, token, true);
                                    getActivity().finish();
                                } else if (bean.getCode() == -199) {
                                    ToastUtil.showShort(getActivity(), bean.getMsg());
                                    if (loginChooseFragment == null) {
                                        loginChooseFragment = new ZwLoginChooseFragment();
                                        ((ZwSelectLoginActivity) getActivity()).addFragment(loginChooseFragment);
                                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, true);
                                    } else {
                                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, false);
                                    }
                                } else {
                                    ToastUtil.showShort(getActivity(), bean.getMsg());
                                    // Any other code reports result 5 with the server message and
                                    // closes the screen.
                                    ZwSDK.getInstance().onResult(5, bean.getMsg());
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onFailed(String retMsg) {
                                if (getActivity() == null) {
                                    return; // the screen has gone; its answer is dropped
                                }
                                // A failed request reports the same result code but leaves the
                                // screen open, and nothing retries because the timer is already
                                // stopped.
                                ToastUtil.showShort(getActivity(), retMsg);
                                ZwSDK.getInstance().onResult(5, retMsg);
                            }
                        });
                    } else {
                        // With a stored password, the zw_phone_login flag selects a token login
                        // completed by phoneLoginSuccess. Otherwise the stored account and
                        // password are sent.
                        if (ZwUtils.getStringKeyForBoolValue(getActivity(), "zw_phone_login")) {
                            LoginImplAPI.tokenLogin(uId, token, new ZwHttpCallback<UserBean>() {
                                @Override
                                public void onSuccess(UserBean bean) {
                                    if (getActivity() == null) {
                                        return; // the screen has gone; its answer is dropped
                                    }
                                    if (bean.getCode() == 200) {
                                        ZwBaseInfo.gUser = bean.getData();
                                        // Same flow as the first token branch, except that success
                                        // is reported as a phone login.
                                        ZwLoginControl.getInstance().phoneLoginSuccess(ZwConnectSDK.getInstance().getActivity(), userName, uId, token, true);
                                        getActivity().finish();
                                    } else if (bean.getCode() == -199) {
                                        ToastUtil.showShort(getActivity(), bean.getMsg());
                                        if (loginChooseFragment == null) {
                                            loginChooseFragment = new ZwLoginChooseFragment();
                                            ((ZwSelectLoginActivity) getActivity()).addFragment(loginChooseFragment);
                                            ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, true);
                                        } else {
                                            ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, false);
                                        }
                                    } else {
                                        ToastUtil.showShort(getActivity(), bean.getMsg());
                                        ZwSDK.getInstance().onResult(5, bean.getMsg());
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public void onFailed(String retMsg) {
                                    if (getActivity() == null) {
                                        return; // the screen has gone; its answer is dropped
                                    }
                                    ToastUtil.showShort(getActivity(), retMsg);
                                    ZwSDK.getInstance().onResult(5, retMsg);
                                }
                            });
                        } else {
                            LoginImplAPI.login(userName, password, new ZwHttpCallback<UserBean>() {

                                @Override
                                public void onSuccess(UserBean bean) {
                                    if (getActivity() == null) {
                                        return; // the screen has gone; its answer is dropped
                                    }
                                    // Unlike the token branches, this answer has no -199 case, and
                                    // a non-200 code does not finish the activity, so the user
                                    // stays on this screen.
                                    if (bean.getCode() == 200) {
                                        ZwBaseInfo.gUser = bean.getData();
                                        ZwLoginControl.getInstance().accountLoginSuccess(ZwConnectSDK.getInstance().getActivity(), userName, password, true);
                                        getActivity().finish();
                                    } else {
                                        ToastUtil.showShort(getActivity(), bean.getMsg());
                                        ZwSDK.getInstance().onResult(5, bean.getMsg());
                                    }
                                }

                                @Override
                                public void onFailed(String retMsg) {
                                    if (getActivity() == null) {
                                        return; // the screen has gone; its answer is dropped
                                    }
                                    ToastUtil.showShort(getActivity(), retMsg);
                                    ZwSDK.getInstance().onResult(5, retMsg);
                                }
                            });
                        }
                    }
                }
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.getResId("layout","fenledor_fragment_auto_login"), container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // A clickable root consumes taps, so they do not reach views of other fragments stacked
        // behind it in the shared container.
        view.setClickable(true);
        if (getActivity() != null) {
            // account stays null if the fragment has no activity yet.
            account = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_account");
        }
        Button switchAccount = view.findViewById(ZwUtils.getResId("id","fenledor_switch"));
        TextView textView = view.findViewById(ZwUtils.getResId("id", "fenledor_tv_auto_account"));
        textView.setText(account);
        switchAccount.setOnClickListener(switchListener);
        startTimer();
    }

    private void startTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // Delay 0 and period 1000 ms, so the first tick runs at once. It runs on the Timer's own
        // thread, so the task only posts a message to mHandler.
        mTimer.schedule(mTask, 0, 1000);
    }

    private void stopTimer() {
        // Both references are nulled, so a second call, such as the one from onDestroy after a
        // login or a switch, does nothing.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no login starts after the fragment is destroyed.
        stopTimer();
    }

    private View.OnClickListener switchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps are ignored whenever ZwUtils.isClickAllowed returns false.
            if (ZwUtils.isClickAllowed()) {
                if (getActivity() != null) {
                    if (switchAccountFragment == null) {
                        switchAccountFragment = new ZwSwitchAccountFragment();
                        ((ZwSelectLoginActivity) getActivity()).addFragment(switchAccountFragment);
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(switchAccountFragment, true);
                    } else {
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(switchAccountFragment, false);
                    }
                    // Stopping the timer keeps the auto login from firing behind the switch
                    // screen. Nothing in this class restarts it if this fragment is shown again.
                    stopTimer();
                }
            }
        }
    };



}
