/*
 * Shows a portrait splash screen for two seconds, then routes the user by network state. Without a
 * connection it offers only to exit; on Wi-Fi it registers the app with the server; on mobile data
 * it first checks NetworkUtil.isMobileNetworkEnabled and, if that fails, asks the user to enable
 * mobile data before registering. After registration, whatever its outcome, a first run shows the
 * push channels dialog once and any later run goes straight to MainActivity, finishing the splash
 * in both cases.
 */
package hu.jalmetra.newsmix.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.api.NMApiUtil;
import hu.jalmetra.newsmix.dialog.NMBaseDialog;
import hu.jalmetra.newsmix.dialog.PushChannelsDialog;
import hu.jalmetra.newsmix.preferences.NMPreferences;
import hu.jalmetra.newsmix.utils.NetworkUtil;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the network check runs.
     */
    private final int DURATION = 2000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_splash);

        getSupportActionBar().hide();

        launch();
    }

    private void launch() {

        // A Handler made without a looper binds to the current thread's looper; onCreate runs on
        // the main thread, so run executes there and may show dialogs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the delay has closed the splash; nothing follows then.
                if (isFinishing()) return;

                // Only the three CONNECTION_ values are handled. Any other value shows nothing and
                // does not leave the splash screen.
                final int connection = NetworkUtil.getConnection();

                // No connection offers only an exit button, which closes the splash.
                if(connection == NetworkUtil.CONNECTION_NONE) {
                    NMBaseDialog dialog =  new NMBaseDialog(SplashActivity.this, getString(R.string.internet_required), null, getString(R.string.exit)) {
                        @Override
                        public void onPositive() {
                            finish();
                        }

                        @Override
                        public void onNegative() {}
                    };

                    dialog.show();
                } else if(connection == NetworkUtil.CONNECTION_WIFI) {
                    NMApiUtil.getInstance(SplashActivity.this).registerApp(new NMApiUtil.ResponseListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean result) {
                            // The Boolean result is not read; only the stored first-run flag
                            // chooses the route.
                            if(NMPreferences.isFirstRun(SplashActivity.this)) {
                                // The flag is cleared before the dialog shows, so the push
                                // channels dialog is offered only once even if the user leaves
                                // without pressing OK.
                                NMPreferences.saveFirstRun(SplashActivity.this, false);

                                // Only the dialog's onOk moves on, so the splash stays open until
                                // the user presses OK.
                                PushChannelsDialog dialog = new PushChannelsDialog(SplashActivity.this) {
                                    @Override
                                    public void onOk() {
                                        // Finishing after the start keeps the splash off the back
                                        // stack, so back in MainActivity does not return here.
                                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                        finish();
                                    }
                                };

                                dialog.show();
                            } else {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                finish();
                            }
                        }

                        // Registration is not needed to go on; a failure goes on as a false
                        // result does.
                        @Override
                        public void onError(Throwable throwable) {
                            onResponse(false);
                        }
                    });
                } else if(connection == NetworkUtil.CONNECTION_MOBILE) {
                    // A mobile connection alone is not enough: registration waits for
                    // isMobileNetworkEnabled to pass or for the user to choose enable below.
                    if(NetworkUtil.isMobileNetworkEnabled()) {
                        // This registration and its route repeat the Wi-Fi branch, as does the one
                        // after enabling mobile data; a change to the route must be made in all
                        // three places.
                        NMApiUtil.getInstance(SplashActivity.this).registerApp(new NMApiUtil.ResponseListener<Boolean>() {
                            @Override
                            public void onResponse(Boolean result) {
                                if(NMPreferences.isFirstRun(SplashActivity.this)) {
                                    NMPreferences.saveFirstRun(SplashActivity.this, false);

                                    PushChannelsDialog dialog = new PushChannelsDialog(SplashActivity.this) {
                                        @Override
                                        public void onOk() {
                                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                            finish();
                                        }
                                    };

                                    dialog.show();
                                } else {
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // A failed registration takes the same route as a response, as in
                                // the Wi-Fi branch.
                                onResponse(false);
                            }
                        });
                    } else {

                        NMBaseDialog dialog = new NMBaseDialog(SplashActivity.this, getString(R.string.mobile_network_disabled_2), getString(R.string.exit), getString(R.string.enable)) {
                            @Override
                            public void onPositive() {
                                // Pressing enable stores true as the mobile-data preference and
                                // then registers as the other branches do.
                                NMPreferences.saveMobileData(SplashActivity.this, true);

                                NMApiUtil.getInstance(SplashActivity.this).registerApp(new NMApiUtil.ResponseListener<Boolean>() {
                                    @Override
                                    public void onResponse(Boolean result) {
                                        if (NMPreferences.isFirstRun(SplashActivity.this)) {
                                            NMPreferences.saveFirstRun(SplashActivity.this, false);

                                            PushChannelsDialog dialog = new PushChannelsDialog(SplashActivity.this) {
                                                @Override
                                                public void onOk() {
                                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                                    finish();
                                                }
                                            };

                                            dialog.show();
                                        } else {
                                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        onResponse(false);
                                    }
                                });
                            }

                            @Override
                            public void onNegative() {
                                // Choosing exit closes the splash without registering or opening
                                // MainActivity.
                                finish();
                            }
                        };

                        dialog.show();
                    }
                }
            }
        }, DURATION);
    }
}
