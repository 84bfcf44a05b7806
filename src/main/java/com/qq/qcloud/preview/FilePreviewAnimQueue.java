package com.qq.qcloud.preview;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * 类FilePreviewAnimQueue的实现描述：顺序依次地显示动画
 */
public class FilePreviewAnimQueue implements Animation.AnimationListener {
    //要操作动画的视图容器
    View  vg;
    //线程安全锁
    int[] nLock = new int[1];
    //动画对象表
    List<FilePreviewAnim> mAnimQueue;
    //当前执行的动画对象
    FilePreviewAnim mfpa;
    //正在播放的动画对象
    private FilePreviewAnim mRunningAnim;
    /**
     * True while an animation runs, which blocks runNextAnim from starting another one.
     */
    boolean         bAnim = false;

    /**
     * 构造函数，传入要操作的UI元素
     */
    public FilePreviewAnimQueue(View vg) {
        super();
        this.vg = vg;
    }

    private void addAnimnListener(FilePreviewAnim fpa) {
        mfpa = fpa;
        Animation ani = (Animation) fpa.animObj;
        ani.setDuration(fpa.duration);
        ani.setAnimationListener(this);
    }

    /**
     * 添加动画到队列中
     */
    public void addAnim(FilePreviewAnim fpa) {
        if (null == mAnimQueue) {
            mAnimQueue = new ArrayList<FilePreviewAnim>();
        }
        synchronized (nLock) {
            // The queue holds at most two animations, and further ones are dropped. Each add also
            // makes that animation the current one.
            if (mAnimQueue.size() < 2) {
                mAnimQueue.add(fpa);
                addAnimnListener(fpa);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The final visibility follows the animation that was started by runNextAnim.
        if (mRunningAnim != null && mRunningAnim.bShow) {
            vg.setVisibility(View.VISIBLE);
        } else {
            vg.setVisibility(View.INVISIBLE);
        }
        bAnim = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        bAnim = true;
    }

    /**
     * 执行当前动画
     */
    public void runNextAnim() {
        if (bAnim) {
            return;
        }
        // Nothing to run if nothing has ever been added, because mAnimQueue stays null until the
        // first addAnim.
        if (null == mAnimQueue || 0 == mAnimQueue.size()) {
            return;
        }
        FilePreviewAnim fpa = null;
        synchronized (nLock) {
            fpa = mAnimQueue.get(0);
            mAnimQueue.remove(0);
        }

        // Skips a hide animation when the view is already invisible. The animation has been
        // dequeued by this point, so it is discarded.
        if (null != fpa && !fpa.bShow && (vg.getVisibility() == View.INVISIBLE)) {
            return;
        }
        if (null == fpa) {
            return;
        }
        mRunningAnim = fpa;
        vg.setAnimation((Animation) fpa.animObj);
        vg.startAnimation((Animation) fpa.animObj);
    }

    public static class FilePreviewAnim {
        //true为显示动画，false为隐藏动画
        public boolean bShow;
        //动画播放时间
        public int duration;
        public Object animObj;
    }
}
