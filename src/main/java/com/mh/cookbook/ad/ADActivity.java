/*
 * Runs a full-screen splash screen that decides, from remotely loaded config, whether to show a
 * splash ad before closing itself. When ads are enabled on Android 6.0 or later, it first gathers
 * any missing runtime permissions, and only a full grant leads to the ad fetch. The ad SDK draws
 * into the container view and reports back through this activity's SplashADListener methods, which
 * update the countdown skip view and call next(). The dismiss, no-ad and ads-disabled paths all
 * end in next(), which finishes with a fade.
 */
package com.mh.cookbook.ad;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mh.cookbook.R;
import com.mh.cookbook.config.ConfigMgr;
import com.mh.cookbook.config.IConfigLoadCallback;
import com.mh.cookbook.model.parse.Config;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ADActivity extends AppCompatActivity implements SplashADListener {
    /**
     * Holds the splash ad built by fetchSplashAD so a reference to it stays alive while its
     * callbacks are pending.
     */
    SplashAD splashAD = null;
    /**
     * Looked up in onCreate before the config load starts, because the config callback and the
     * permission result both pass it to fetchSplashAD.
     */
    ViewGroup container = null;
    TextView skipView = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad);
        // Notifies the push agent on every launch of this screen.
        PushAgent.getInstance(this).onAppStart();

        container = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);

        // The config loads asynchronously; on failure the stack trace is printed and next() closes
        // the splash without an ad.
        ConfigMgr.getInstance().loadConfig(new IConfigLoadCallback() {
            @Override
            public void done(Config config, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    next();
                    return;
                }

                // The loaded config decides: when ads are off, next() closes the splash at once.
                if (ConfigMgr.getInstance().showAd()) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkAndRequestPermission();
                    } else {
                        // 如果是Android6.0以下的机器，默认在安装时获得了所有权限，可以直接调用SDK
                        fetchSplashAD(ADActivity.this,
                                container,
                                skipView,
                                "YOUR_GDT_APP_ID",
                                "YOUR_SPLASH_POS_ID",
                                ADActivity.this,
                                0);
                    }
                } else {
                    next();
                }
            }
        });
    }

    /**
     * 权限管理
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Collects only the permissions not yet granted, so an app that already holds all three
        // goes straight to the ad fetch.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // 如果需要的权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, container, skipView, "YOUR_GDT_APP_ID",
                    "YOUR_SPLASH_POS_ID", this, 0);
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 is what onRequestPermissionsResult checks to recognise this
            // request's answer.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns false on the first denied entry. An empty array, which Android delivers when the
     * request is cancelled, counts as not granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or any single denial, takes the else branch. For example, if
        // phone state is granted but location is denied, a toast shows, this app's system settings
        // page opens, and the splash finishes.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD(this, container, skipView, "YOUR_GDT_APP_ID",
                    "YOUR_SPLASH_POS_ID", this, 0);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * The SDK constructor receives the container, skip view, ids and listener, with fetchDelay 0
     * here. Its results come back through this activity's SplashADListener methods.
     */
    void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                       String appId, String posId, SplashADListener adListener, int fetchDelay) {
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    /**
     * Shared exit for dismissal, no ad, and ads disabled. overridePendingTransition is called
     * right after finish so the fade applies to this closing.
     */
    void next() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onADDismissed() {
        next();
    }

    @Override
    public void onNoAD(AdError adError) {
        // Logs the SDK's error message, then leaves just as a dismissal would.
        Log.e("cookbook", adError.getErrorMsg());
        next();
    }

    @Override
    public void onADPresent() {
        Log.i("cookbook", "onADPresent");
    }

    @Override
    public void onADClicked() {
        Log.i("cookbook", "onADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // The skip view becomes visible only once the first tick arrives. The remaining time is
        // rounded to whole seconds, for example 2600 ms gives 2.6, which rounds to 3.
        skipView.setVisibility(View.VISIBLE);
        String text = String.format(Locale.getDefault(), getString(R.string.click_to_skip_formation),
                Math.round(millisUntilFinished / 1000f));
        skipView.setText(text);
    }

    @Override
    public void onADExposure() {
        Log.i("cookbook", "onADExposure");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key events so they don't reach the default
        // handling; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
