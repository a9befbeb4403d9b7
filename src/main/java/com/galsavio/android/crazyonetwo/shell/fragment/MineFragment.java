/*
 * Builds the account page. Three rows open WebViewActivity, each passing a URL from Constant under
 * the "webUrl" extra. On devices whose brand contains "vivo", the page also shows logout and
 * unregister buttons and a name and avatar read through UnityNative. setUserInfo reads the login
 * state again each time it runs and redraws the name, the avatar and the login row's click
 * handler; the buttons and the bind callback call it again after a 1000 ms delay. The view fields
 * are filled by initView, so setUserInfo works only after onCreateView has run.
 */
package com.galsavio.android.crazyonetwo.shell.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galsavio.android.crazyonetwo.shell.R;
import com.galsavio.android.crazyonetwo.shell.activity.WebViewActivity;
import com.galsavio.android.crazyonetwo.shell.constant.Constant;
import com.galsavio.android.crazyonetwo.shell.util.GlideRoundTransform;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.XSBusiSdk;

public class MineFragment extends Fragment {

    /**
     * The logout button, shown only on vivo-brand devices; it also carries the delayed refresh
     * posted by the unregister button.
     */
    private View exitView;
    private View cancelView;
    private ImageView ivUserAvatar;
    TextView tvUserName;
    /**
     * The login tap target: setUserInfo gives it a bind handler when logged out and clears it when
     * logged in.
     */
    private View loginSpan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fksz_mine_fragment, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        // The three rows differ only in which Constant URL is passed as "webUrl".
        view.findViewById(R.id.private_layout).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("webUrl", Constant.privacyUrl);
            startActivity(intent);
        });

        view.findViewById(R.id.user_layout).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("webUrl", Constant.serviceUrl);
            startActivity(intent);
        });

        view.findViewById(R.id.feedback_layout).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("webUrl", Constant.feedbackUrl);
            startActivity(intent);
        });

        loginSpan = view.findViewById(R.id.loginSpan);
        ivUserAvatar = view.findViewById(R.id.userAvatar);
        tvUserName = view.findViewById(R.id.userName);

        exitView = view.findViewById(R.id.logout);
        cancelView = view.findViewById(R.id.unRegister);
        // Build.BRAND is lowercased first, so "VIVO" and "Vivo" match too; on other brands
        // setUserInfo is not called here, so the name and login row keep their layout defaults.
        if (Build.BRAND.toLowerCase().contains("vivo")) {
            exitView.setVisibility(View.VISIBLE);
            exitView.setOnClickListener(v -> {
                if (UnityNative.hasRegister()) {
                    UnityNative.onUnRegisterWx();
                    showDoneToast("退出登录");
                    // The 1000 ms delay gives the unbind time to take effect before setUserInfo
                    // checks hasRegister again. The toast from showDoneToast is also delayed by
                    // 1000 ms, so the refresh and the toast appear together.
                    exitView.postDelayed(() -> setUserInfo(), 1000);
                } else {
                    Toast.makeText(getContext(), "您还未进行登录", Toast.LENGTH_SHORT).show();
                }
            });

            cancelView.setVisibility(View.VISIBLE);
            // Unregister makes the same UnityNative.onUnRegisterWx call as logout; only the toast
            // text differs, and its refresh is also posted through exitView.
            cancelView.setOnClickListener(v -> {
                if (UnityNative.hasRegister()) {
                    UnityNative.onUnRegisterWx();
                    showDoneToast("注销用户");
                    exitView.postDelayed(() -> setUserInfo(), 1000);
                } else {
                    Toast.makeText(getContext(), "您还未进行登录", Toast.LENGTH_SHORT).show();
                }
            });

            // The name view is made visible before setUserInfo fills it with either the user name
            // or the login prompt.
            tvUserName.setVisibility(View.VISIBLE);
            setUserInfo();
        } else { // 非vivo的隐藏掉按钮
            exitView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        }
    }

    final void setUserInfo() {
        // The options are built on every call and apply the same GlideRoundTransform to the avatar
        // URL and to the launcher icon fallback.
        RequestOptions options = RequestOptions
                .bitmapTransform(new GlideRoundTransform(getContext(), 180, "#ffffff", 1));

        if (UnityNative.hasRegister()) {
            String userName = UnityNative.getUserWxName();
            String userAvatar = UnityNative.getUserWxAvatar();
            // The name is always set, so an empty one clears "点击登录" from an earlier logged-out
            // pass.
            tvUserName.setText(userName);
            // TextUtils.isEmpty treats null as empty, so a missing avatar URL also falls back to
            // the launcher icon.
            if (!TextUtils.isEmpty(userAvatar)) {
                Glide.with(this)
                        .load(userAvatar).apply(options).into(ivUserAvatar);
            } else {
                Glide.with(this)
                        .load(R.mipmap.ic_launcher).apply(options).into(ivUserAvatar);
            }
            // With the listener cleared, tapping the login row does nothing while logged in.
            loginSpan.setOnClickListener(null);
        } else {
            tvUserName.setText("点击登录");
            // setOnClickListener replaces any earlier listener, so repeated logged-out refreshes
            // leave exactly one handler.
            loginSpan.setOnClickListener(v -> {
                XSBusiSdk.wxBind(new WxHandler.WXLoginResultCallback() {
                    @Override
                    public void onWxBindSuccess() {
                        // After a successful bind, the page re-reads the login state one second
                        // later through the name view's message queue.
                        tvUserName.postDelayed(() -> setUserInfo(), 1000);
                    }

                    @Override
                    public void onWxBindError(String msg) {
                        // View.post runs the toast on the UI thread, whichever thread the callback
                        // arrives on.
                        tvUserName.post(() -> Toast.makeText(getContext(),
                                "登录失败，请重试", Toast.LENGTH_SHORT).show());
                    }
                });
            });

            // The launcher icon replaces any avatar left over from a logged-in pass.
            Glide.with(this).load(R.mipmap.ic_launcher)
                    .apply(options).into(ivUserAvatar);
        }
    }

    /**
     * Shows a confirmation toast one second later.
     */
    private void showDoneToast(String text) {
        // The toast starts with "已" ("done"), so showDoneToast("退出登录") shows "已退出登录" one
        // second later.
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                Toast.makeText(getActivity(), "已" + text, Toast.LENGTH_SHORT).show(), 1000);
    }
}
