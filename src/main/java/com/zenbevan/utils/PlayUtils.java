/*
 * Plays one of ten preloaded sound clips, optionally with a short vibration. getInstance keeps a
 * single instance built from the first context passed. The constructor loads every clip in
 * soundArr into a SoundPool and stores the returned IDs in loadArr by index, which play then looks
 * up.
 */
package com.zenbevan.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.zenbevan.R;

// 播放提示音效与震动

public class PlayUtils {

    private Context mContext;
    private static PlayUtils instance;
    private SoundPool mSoundPool;
    private Vibrator vibrator;

    private int[] soundArr = {R.raw.sound_1, R.raw.s_02, R.raw.s_03, R.raw.s_04, R.raw.s_05,R.raw.s_06,R.raw.s_07,R.raw.s_08,R.raw.s_09,R.raw.s_10};
    private int[] loadArr = new int[soundArr.length]; //存需要load加载进去的声音文件

    public PlayUtils(Context context) {
        this.mContext = context;
        // Allows up to 60 streams at once on the music stream. SoundPool.load is asynchronous, so
        // a play call soon after construction may be silent.
        this.mSoundPool = new SoundPool(60, AudioManager.STREAM_MUSIC, 8);
        for (int i = 0; i < soundArr.length; i++) {
            loadArr[i] = mSoundPool.load(this.mContext, soundArr[i], 1);
        }
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static synchronized PlayUtils getInstance(Context mContext) {
        if (instance == null) {
            instance = new PlayUtils(mContext);
        }
        return instance;
    }

    public void play(int soundIndex, boolean repeat) {
        try {
            // An index outside 0 to 9 falls back to clip 0. The repeat flag only adds the
            // vibration; a loop count of 0 plays the clip once.
            int l = loadArr[soundIndex < loadArr.length && soundIndex >= 0 ? soundIndex : 0];
            mSoundPool.play(l, 1, 1, 1, 0, 1);
            if (repeat) vibrator.vibrate(pattern, -1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    long[] pattern = {5, 100};

    // 震动模式：静止5ms => 震动100ms
    //repeat设置为-1时该pattern只执行一次，设置为0则从头循环。
    //停止震动的方法，vibrator.cancel();


}
