/*
 * Runs one puzzle level. It picks the image, sizes the SwapPuzzleView grid from the level number,
 * shows the whole image as a preview during a countdown, and then hands the image to the puzzle
 * view for play. When the view reports the puzzle solved, message 1000 reaches the handler, sent
 * either by the win sound's event or, with sound off, by a two-second thread. The handler then
 * moves to the next level, saves progress and repeats the setup: jisuan, setSourceImage, then
 * controlTimer. curPic (such as "7.jpg") and curNum (7) name the same level and are updated
 * together; controlTimer and the countdown runnable share totalTime.
 */
package com.tf.dogwang.jjss1;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.common.help.HelperManager;
import com.cc.common.ui.BaseActivity;
import com.tf.dogwang.ColorApplication;
import com.tf.dogwang.R;
import com.tf.dogwang.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_countdown;
    private SwapPuzzleView view;
    private String curPic;
    private int curNum;
    private int[] num = {10, 20, 30, 40, 50, 60};
    private int[] row = {3, 4, 5, 6, 7, 8};
    private GameSoundMedia bgMedia;
    private Handler handler;
    private int totalTime;
    private SharedPreferencesUtil spUtil;
    private ImageView sourceImage;
    private TextView tv_cur;
    private View adBannerView;

    /**
     * Passed to playSound by onSolved. When GameSoundMedia fires it, it posts message 1000, so the
     * next-level setup runs on the handler's thread.
     */
    GameSoundMedia.GameSoundEvent soundEvent = new GameSoundMedia.GameSoundEvent() {
        @Override
        public void onEvent(int soundID) {
            handler.sendEmptyMessage(1000);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        setContentView(R.layout.puzzle_main);

        // Created on the main thread in onCreate, so messages sent from the sound callback or the
        // two-second thread are handled on the main thread, where views may be changed. Only what
        // == 1000 is acted on.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1000) {
                    loadNextImage();
                    saveNum();
                    // By this point loadNextImage and saveNum have already moved the level and
                    // stored progress. The remaining steps touch views and start the timer, so
                    // they are skipped once the activity is finishing.
                    if (isFinishing()) return;
                    jisuan();
                    setSourceImage();
                    controlTimer(Constants.COUNT_DOWN_SECEND);
                }
            }
        };

        spUtil = new SharedPreferencesUtil(this);
        bgMedia = new GameSoundMedia(this);
        Intent intent = getIntent();
        // The level comes from the first match: a non-empty "pic" extra, then the saved
        // CURRENT_NUM value, then "1.jpg".
        if (!TextUtils.isEmpty(intent.getStringExtra("pic"))) {
            //在使用intent传递图片时加载指定关卡
            curPic = intent.getStringExtra("pic");
        } else if (spUtil.get(Constants.CURRENT_NUM) != "") {
            curPic = spUtil.get(Constants.CURRENT_NUM);
        } else {
            curPic = "1.jpg";
        }
        tv_cur = (TextView) findViewById(R.id.tv_cur);
        sourceImage = (ImageView) findViewById(R.id.sourceImage);
        view = (SwapPuzzleView) findViewById(R.id.swapPuzzleView);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);

        // Every move plays the step sound. Solving plays the win sound with soundEvent, and that
        // event is what starts the next level.
        view.setPuzzleSolvedListener(new SwapPuzzleView.PuzzleListener() {
            @Override
            public void onStep(int step) {
                playSound(R.raw.sound_puzzle, null);
            }

            @Override
            public void onSolved() {
                playSound(R.raw.win, soundEvent);
            }
        });
        // The level number is the file name before the first dot, so "12.jpg" gives 12. A name
        // with no dot, or with a non-numeric part before it, would throw here.
        curNum = Integer.parseInt(curPic.substring(0, curPic.indexOf(".")));
        jisuan();
        tv_cur.setText(String.format(getString(R.string.cur_off), "" + curNum));
        setSourceImage();
        controlTimer(Constants.COUNT_DOWN_SECEND);

        // Runs only for positive level numbers. The result of the time check in ColorApplication
        // is passed straight to HelperManager.showCp.
        if (curNum > 0) {
            long currentTime = System.currentTimeMillis();
            HelperManager.getInstance(this).showCp(this, ColorApplication.getInstance().checkCpTime(currentTime), false);
        }
        ViewGroup viewGroup = findViewById(R.id.banner_ad_container);
        if (viewGroup != null) {
            HelperManager.getInstance(this).showBanner(viewGroup, this);
        }

    }

    /**
     * Maps the level to a square grid: levels 1 to 3 use 4x4, levels 4 to 6 use 5x5, and level 7
     * and up use 6x6. For a level of 0 or less no branch matches, and the view keeps the size it
     * already had.
     */
    private void jisuan() {
        Log.e("tag", curNum + "");
        if (curNum > 0 && curNum < 4) {
            view.setCols(4);
            view.setRows(4);
        } else if (curNum > 3 && curNum < 7) {
            view.setCols(5);
            view.setRows(5);

        } else if (curNum > 6) {
            view.setCols(6);
            view.setRows(6);

        }
    }

    /**
     * Saves curPic as the level when nothing is saved yet, when the saved level is lower than the
     * current one, or when the saved level equals Constants.MAX_IMAGE_NUM. For example, saved
     * "5.jpg" with curPic "7.jpg" stores "7.jpg", while saved "5.jpg" with curPic "3.jpg" changes
     * nothing. The MAX case lets progress restart at "1.jpg" after loadNextImage wraps around.
     */
    private void saveNum() {
        String source = spUtil.get(Constants.CURRENT_NUM);
        if (source != "") {
            int num = Integer.parseInt(source.substring(0, source.indexOf(".")));
            int current = Integer.parseInt(curPic.substring(0, curPic.indexOf(".")));
            if (num == Constants.MAX_IMAGE_NUM || num < current) {
                Map<String, String> maps = new HashMap<>();
                maps.put(Constants.CURRENT_NUM, curPic);
                spUtil.add(maps);
            }
        } else {
            Map<String, String> maps = new HashMap<>();
            maps.put(Constants.CURRENT_NUM, curPic);
            spUtil.add(maps);
        }
    }

    /**
     * 播放音频
     *
     * @param music
     * @param event
     */
    private void playSound(int music, GameSoundMedia.GameSoundEvent event) {
        // Sound plays unless the stored OPEN_SOUND equals Constants.CLOSE. With sound off, step
        // sounds are dropped. A non-null event (the win case) is replaced by a toast and a thread
        // that sends message 1000 after about two seconds, so the game still moves on without
        // audio.
        if (spUtil.getInt(Constants.OPEN_SOUND) != Constants.CLOSE) {
            bgMedia.playInMediaPlayer(music, event);
        } else {
            if (event != null) {
                Toast.makeText(this, "即将进入下一关...", Toast.LENGTH_SHORT).show();
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(2000);// 等待两秒钟
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(1000);
                    }
                }).start();
            }
        }

    }

    /**
     * 加载下一张图片
     */
    private void loadNextImage() {
        // Moves up one level until Constants.MAX_IMAGE_NUM. Past the last level it shows a
        // congratulation toast, stores Constants.CLOSE under FINAL and wraps back to level 1.
        // curPic and curNum are both set, so later calls see the same level.
        int num = Integer.parseInt(curPic.substring(0, curPic.indexOf(".")));
        if (num < Constants.MAX_IMAGE_NUM) {
            num = num + 1;
        } else {
            Toast.makeText(this, "恭喜您闯过了所有关卡", Toast.LENGTH_LONG).show();
            spUtil.addInt(Constants.FINAL, Constants.CLOSE);
            num = 1;

        }
        tv_cur.setText(getString(R.string.cur_off, "" + num));
        curPic = num + ".jpg";
        curNum = num;
    }


    /**
     * 等级为n替换图片n.jpg为sourceImage
     */
    private void setSourceImage() {
        // Reads the level image from the puzzle assets folder, passes it through Util.ImageCrop
        // and shows the result as the preview. The countdown text and preview are made visible
        // here and hidden again when the countdown ends.
        Bitmap source = getImageFromAssetsFile(Constants.PUZZLE_ASSETS_DIR + curPic);

        Bitmap target = Util.ImageCrop(source, false);

        sourceImage.setImageBitmap(target);
        tv_countdown.setVisibility(View.VISIBLE);
        sourceImage.setVisibility(View.VISIBLE);
    }

    /**
     * 在assets文件加中获取指定名字的图片
     *
     * @param fileName
     * @return
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            // If the asset is missing or cannot be read, the exception is printed and null is
            // returned.
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }

    private void controlTimer(int totalTime) {
        // Restarts the countdown. Any pending tick is removed first so two ticks never run at
        // once, and nothing is scheduled when the time is zero or less.
        this.totalTime = totalTime;
        handler.removeCallbacks(runnable);
        if (this.totalTime > 0) {
            handler.postDelayed(runnable, 1000);
        }
    }

    private Runnable runnable = new Runnable() {

        public void run() {
            // Each tick takes one second off. From a start of 5 the ticks show 4, 3, 2 and 1, and
            // the fifth tick reaches 0: it hides the preview, loads curPic into the puzzle view
            // and resets the text to "5" for the next round.
            totalTime--;
            if (totalTime <= 0) {
                handler.removeCallbacks(this);
                tv_countdown.setVisibility(View.GONE);
                sourceImage.setVisibility(View.GONE);
                view.loadImage(Constants.PUZZLE_ASSETS_DIR + curPic);
                tv_countdown.setText("5");
            } else {
                handler.postDelayed(this, 1000);
                tv_countdown.setText("" + totalTime);
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //5秒后发送消息2000
    private void showBannerAd() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(5000);// 等待5秒钟
                } catch (Exception ex) {
                }
                handler.sendEmptyMessage(2000);
            }
        }).start();
    }

    // 后退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the image grid, cancels the pending countdown tick so it cannot fire on a
        // finished activity, and finishes. The key event is still passed to the base class
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, ImageGridViewActivity.class));
            handler.removeCallbacks(runnable);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
