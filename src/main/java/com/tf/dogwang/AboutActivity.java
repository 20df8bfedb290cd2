/*
 * Shows the about screen: a shimmering header, the installed version name, and three buttons that
 * share one touch handler for press feedback and one click handler for their actions. onCreate
 * wires the views, then passes the result of ColorApplication.checkCpTime for the current time to
 * HelperManager.showCp. The shimmer runs only while the screen is in the foreground: onResume
 * starts it and onPause stops it.
 */
package com.tf.dogwang;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.common.help.HelperManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.tf.dogwang.widget.StateButton;

public class AboutActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    private ShimmerFrameLayout mShimmerViewContainer;
    private StateButton mBtnBack;
    private StateButton mBtnRate;
    private StateButton mBtnpp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        // One shimmer pass takes 1500 ms, and REVERSE makes each repeat run back the other way
        // instead of restarting.
        mShimmerViewContainer.setDuration(1500);
        mShimmerViewContainer.setRepeatMode(ValueAnimator.REVERSE);
        // The field named mBtnBack is bound to the view with id mail, and onClick treats that id
        // as the market link.
        mBtnBack = findViewById(R.id.mail);
        mBtnRate = findViewById(R.id.rate);
        mBtnpp = findViewById(R.id.pp);
        // Each button gets both listeners; onTouch returns false, so the click still reaches
        // onClick after the press animation.
        mBtnBack.setOnTouchListener(this);
        mBtnRate.setOnTouchListener(this);
        mBtnpp.setOnTouchListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnRate.setOnClickListener(this);
        mBtnpp.setOnClickListener(this);
        TextView textView = findViewById(R.id.version);
        // If the package lookup throws, packageInfo stays null and the version view keeps its
        // layout text.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            textView.setText(getString(R.string.version, packageInfo.versionName));

        }
        long now = System.currentTimeMillis();
        // The boolean that checkCpTime computes from the current time in milliseconds is passed
        // straight through as the second argument of showCp.
        boolean time = ColorApplication.getInstance().checkCpTime(now);
        HelperManager.getInstance(this).showCp(this, time, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded so that a shimmer already running is not started a second time.
        if (mShimmerViewContainer != null && !mShimmerViewContainer.isAnimationStarted()) {
            mShimmerViewContainer.startShimmerAnimation();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mShimmerViewContainer != null && mShimmerViewContainer.isAnimationStarted()) {
            mShimmerViewContainer.stopShimmerAnimation();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On finger down, shrinks the pressed view to 80% over 100 ms and plays the click
                // sound.
                v.animate().scaleX(0.8f).setDuration(100).start();
                v.animate().scaleY(0.8f).setDuration(100).start();
                playSound(R.raw.click, null);
                break;

            case MotionEvent.ACTION_UP:
                // Cancels any scaling still in progress, then returns the view to full size over
                // 100 ms.
                v.animate().cancel();
                v.animate().scaleX(1f).setDuration(100).start();
                v.animate().scaleY(1f).setDuration(100).start();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rate:
                feedBack();
                break;
            case R.id.mail:
                try {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(goToMarket);
                } catch (Exception e) {
                    Toast.makeText(this, "找不到安卓市场", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pp:
                ShowDialog(null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    protected String gePrivateUrl() {
        return "https://docs.example/zprivacy.html?p0=gzzq&p1=00000006";
    }

    @Override
    protected String getUserUrl() {
        return "https://docs.example/zqUser.html";
    }
}
