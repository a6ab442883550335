/*
 * Hosts the ReactView web app and connects it to native services. onCreate shows a splash dialog,
 * finds the view, builds the Facebook and Google sign-in clients and then starts the app. Sign-in
 * tokens are stored in Config and announced to the page with named events such as FB_TOKEN and
 * GG_TOKEN. Location fixes are also stored in Config. Activity and permission results go to the
 * ReactView first, and only then does this class handle its own request codes.
 */
package com.lorvebex.fantasy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.lorvebex.fantasy.util.AlertClickListener;
import com.lorvebex.fantasy.util.RootUtils;
import com.lorvebex.fantasy.webview.ReactView;

public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";
    /**
     * These request codes let the two result callbacks pick out this activity's own requests from
     * those also forwarded to the ReactView. They must differ from the other codes the activity
     * receives, such as PictureUtils' 2021 to 2023.
     */
    private static final int REQUEST_LOCATION = 2020;
    private static final int REQUEST_GOOGLE_SIGN_IN = 2024;

    /**
     * Set again by each onCreate, so it refers to the most recently created instance.
     */
    public static MainActivity _instance;

    private ReactView reactView;
    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;

    /**
     * Receives the single update requested in initLocation and overwrites the stored location with
     * it. The status and provider callbacks do nothing.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Config.setLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _instance = this;
        setContentView(R.layout.activity_main);
        // RootUtils keeps this splash until hideSplashScreen is called. The bridge test sees it
        // hidden once the page calls eventListener.
        RootUtils.showSplashScreen(this);
        reactView = (ReactView) findViewById(R.id.react_view);
        // callbackManager must exist before any activity result arrives, because onActivityResult
        // dereferences it for every request code.
        initFacebook();
        // Requesting an ID token is what lets getIdToken return a value in onActivityResult. The
        // client ID comes from the gg_client_id string resource.
        googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.gg_client_id)).build());
        reactView.initApp();
    }

    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Config.setFbToken(loginResult.getAccessToken().getToken());
                reactView.onSendEvent("FB_TOKEN");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "facebook login", error);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before the ReactView reads it.
        setIntent(intent);
        reactView.onPushIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // When onExit returns false, the view did not handle the press itself, so the page gets a
        // NATIVE_BACK event. The default back behaviour of Activity is not invoked here.
        if (!reactView.onExit()) {
            reactView.onSendEvent("NATIVE_BACK");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the ReactView and the Facebook manager whatever its code. Only the
        // Google code is then handled here.
        reactView.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A failed sign-in is only logged, and the page gets no GG_TOKEN event.
            if (task.isSuccessful()) {
                Config.setGgToken(task.getResult().getIdToken());
                reactView.onSendEvent("GG_TOKEN");
            } else {
                Log.e(TAG, "google login", task.getException());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        reactView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the fine-location one, is checked. Once it is granted,
        // checkLocationPermission passes when initLocation runs again.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initLocation();
        }
    }

    public void fbSignOut() {
        LoginManager.getInstance().logOut();
    }

    public void googleSignIn() {
        startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
    }

    public void googleSignOut() {
        googleSignInClient.signOut();
    }

    /**
     * 读取位置：没有权限时先申请
     */
    public void initLocation() {
        // Without either permission it requests both and returns. onRequestPermissionsResult calls
        // this method again once fine location is granted.
        if (!RootUtils.checkLocationPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is preferred when it is enabled; otherwise the network provider is used, even if
        // that is disabled.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // The last known fix is stored at once and may be null. The single update then replaces it
        // through locationListener, on the calling thread's looper because the looper argument is
        // null.
        Config.setLocation(locationManager.getLastKnownLocation(provider));
        locationManager.requestSingleUpdate(provider, locationListener, null);
    }

    public void showLocationAlert() {
        // The alert's listener reruns initLocation, which asks for permission again if access is
        // still missing.
        new Alert(this, getString(R.string.location_alert), getString(R.string.location_allow), new AlertClickListener() {
            @Override
            public void onClick() {
                initLocation();
            }
        }).show();
    }
}
