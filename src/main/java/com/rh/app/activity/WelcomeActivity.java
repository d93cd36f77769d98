/*
 * Startup screen that checks for a new version. onCreate initializes AppConfig and then creates
 * WelcomeHandler; the handler must exist before run starts on the background thread. run signs the
 * request, posts it, and sends the result to the handler as what 1 after one second. Any exception
 * sends what 2 immediately instead.
 */
package com.rh.app.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rh.app.base.AppConfig;
import com.rh.app.base.BaseActivity;
import com.rh.app.util.HttpUtil;
import com.rh.app.util.Signer;
import com.rh.app.yuding.android.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

//APP启动界面
public class WelcomeActivity extends BaseActivity implements Runnable {

    private Handler handler;

    private void startVersionCheck() {
        // 开启一个线程检测新版本
        Thread threadVersionCheck = new Thread(this);
        threadVersionCheck.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // 初始化数据后，开始检测更新版本
        AppConfig.init(this);
        this.handler = new WelcomeHandler(this);
        startVersionCheck();
    }

    // 检测更新版本
    @Override
    public void run() {
        try {
            // 加载应用版本信息
            PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String currentVersion = pi.versionName;
            // A value from 0 up to 999998, sent as a parameter and also included in the signed
            // string.
            int random = (new SecureRandom()).nextInt(999999);
            Map<String, Object> params;
            params = new HashMap<String, Object>();
            params.put("merchant", AppConfig.merchant);
            params.put("os", "Android");
            params.put("product", "Android");
            params.put("currentVersion", currentVersion);
            params.put("random", random);
            // The token is computed over this string, not over the map, so its fields and their
            // order must stay in step with the map entries above.
            String urlParams = "merchant=" + AppConfig.merchant + "&os=Android&product=Android&currentVersion=" +
                    currentVersion + "&random=" + random + "&salt=SALT_PLACEHOLDER";
            String token = Signer.sign(urlParams);
            params.put("token", token);

            // 请求版本检测接口
            String result = HttpUtil.httpPost("http://upgrade.example:55555/checkversion", params);

            // 延时发送查询结果
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            // Delivers the result on the handler's thread one second after the request returns.
            handler.sendMessageDelayed(msg, 1000L);
        } catch (Exception e) {
            // Covers a missing package record, a signing failure or a network failure alike, all
            // reported as what 2.
            e.printStackTrace();
            // 发送消息：错误消息
            handler.sendEmptyMessage(2);
        }
    }
}
