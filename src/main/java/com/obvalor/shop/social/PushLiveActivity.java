package com.obvalor.shop.social;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.social.model.LiveVideoModel;
import com.obvalor.shop.utils.StringUtil;

import org.json.JSONObject;

/**
 * The streamer's screen, opened by LiveCreateActivity with the push URL and the new live video.
 * The camera preview draws on the surface view and the stream goes to PUSH_URL from the pusher
 * device, which has no counterpart here, so the URL is only kept. On create the backend is told
 * the push started; once it agrees, the time on air counts up every second and, like the
 * 29-minute re-signing of WatchLiveActivity, every 29 minutes on air the backend is asked to
 * extend the live before the 30 minutes a push URL is signed for run out. Stop, or back, tells
 * the backend the push stopped and closes the screen.
 */
public class PushLiveActivity extends BaseWithAnimActivity implements View.OnClickListener {

    public static final String PUSH_URL = "PUSH_URL";
    public static final String VIDEO = "VIDEO";

    /**
     * 3600 * 1000 * 29 / 60 = 1,740,000 ms, which is 29 minutes.
     */
    private static final long EXTEND_PERIOD = 3600 * 1000 * 29 / 60;

    protected SurfaceView surfaceView;
    protected TextView titleTxt;
    protected TextView timeTxt;
    protected TextView stopTxt;

    private SocialLoader loader;
    private LiveVideoModel videoModel;
    private String pushUrl;
    private SweetAlertDialog dialog;
    /**
     * SystemClock.elapsedRealtime() when the backend agreed to the start, and the time on air at
     * which the next extension is asked for.
     */
    private long startTime;
    private long nextExtend;

    /**
     * Runs every second from a successful start until the screen stops or is destroyed.
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long onAir = SystemClock.elapsedRealtime() - startTime;
            timeTxt.setText(StringUtil.getDuration(onAir / 1000));
            if (onAir >= nextExtend) {
                nextExtend += EXTEND_PERIOD;
                extendLivePush();
            }
            timeTxt.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_live);
        // Keeps the display on for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pushUrl = extras.getString(PUSH_URL);
            videoModel = extras.getParcelable(VIDEO);
        }
        Logger.d("push_url=" + pushUrl);

        // initUI reads videoModel, so it must be taken from the extras first.
        initUI();
        loader = new SocialLoader(this);
        startLivePush();
    }

    private void initUI() {
        surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceHolder.setKeepScreenOn(true);
                Logger.d("preview surface created.");
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                Logger.d("preview surface changed: " + width + "x" + height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Logger.d("preview surface destroyed.");
            }
        });

        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(videoModel.getTitle());
        timeTxt = findViewById(R.id.time_txt);
        timeTxt.setText(StringUtil.getDuration(0));
        stopTxt = findViewById(R.id.stop_txt);
        stopTxt.setOnClickListener(this);
    }

    private void startLivePush() {
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
        dialog.setCancelable(false);
        dialog.show();
        loader.startLivePush(videoModel.getId(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("push started=\n" + response);
                dialog.cancel();
                startTime = SystemClock.elapsedRealtime();
                nextExtend = EXTEND_PERIOD;
                timeTxt.post(ticker);
            }

            @Override
            public void onFailure(String error) {
                // The time stays at zero; stop still closes the screen.
                dialog.setTitleText(getString(R.string.fail))
                        .setContentText(error)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    /**
     * The loader sends the video id as a number, so the model's id must hold one.
     */
    private void extendLivePush() {
        loader.extendLivePush(Long.parseLong(videoModel.getId()), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("push extended=\n" + response);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void stopLivePush() {
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
        dialog.setCancelable(false);
        dialog.show();
        // Blocks repeat taps while the request is pending. Only a failure turns it back on.
        stopTxt.setClickable(false);
        loader.stopLivePush(videoModel.getId(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("push stopped=\n" + response);
                timeTxt.removeCallbacks(ticker);
                dialog.cancel();
                finish();
            }

            @Override
            public void onFailure(String error) {
                stopTxt.setClickable(true);
                dialog.setTitleText(getString(R.string.fail))
                        .setContentText(error)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving must not leave the video marked live, so back stops the push like the button.
        stopLivePush();
    }

    @Override
    protected void onDestroy() {
        timeTxt.removeCallbacks(ticker);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stop_txt:
                stopLivePush();
                break;
        }
    }
}
