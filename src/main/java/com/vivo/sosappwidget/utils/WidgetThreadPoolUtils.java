/*
 * A lazily created singleton owns one scheduled executor with a single worker thread, so tasks
 * submitted through any execute overload run one at a time, the delayed ones once their delay has
 * passed. It also holds a Handler on the main looper for posting work to the UI thread. Each task
 * is wrapped so that it sets the worker thread's priority before it runs, because the reused
 * thread would otherwise keep the priority set by the previous task.
 */
package com.vivo.sosappwidget.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WidgetThreadPoolUtils {

    private static final String TAG = "FixedThreadPool";

    // 单例线程池
    private static volatile WidgetThreadPoolUtils instance;
    /**
     * Assigned only inside getInstance, once, under the class lock; every execute overload uses it
     * directly.
     */
    private static ScheduledExecutorService scheduledExecutorService;

    // 单例模式
    private WidgetThreadPoolUtils() {
    }


    // 单例模式
    public static WidgetThreadPoolUtils getInstance() {
        if (instance == null) {
            synchronized (WidgetThreadPoolUtils.class) {
                if (instance == null) {
                    // The executor is set before the volatile instance is published, so execute
                    // never sees it unset after getInstance, even on the unlocked fast path.
                    scheduledExecutorService=Executors.newScheduledThreadPool(FIX_THREAD_COUNT);
                    instance = new WidgetThreadPoolUtils();
                }
            }
        }

        return instance;
    }

    /**
     * One thread means tasks never overlap, so a slow task delays every later one, including both
     * widget launches.
     */
    private static final int FIX_THREAD_COUNT =1;

    /**
     * 获取线程池并提交任务
     */
    public  void execute(final Runnable runnable) {
       scheduledExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Resets the priority that an earlier task from the priority overloads may have
                // left on this reused thread.
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                runnable.run();
            }
        });
  }

    /**
     * Created with the singleton. getMainLooper works from any thread, so executeMain can be
     * called from the worker.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void executeMain(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * 获取线程池并提交延时任务 delay毫秒后执行
     */
    public void execute(final Runnable runnable, long delay) {
       // delay is in milliseconds; a zero or negative delay runs the task as soon as the worker is
       // free.
       scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                runnable.run();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }


    /**
     * 获取线程池并提交任务
     */
    public void execute(final Runnable runnable, final int priority) {
       scheduledExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Only 1 to 10 is accepted. For example, 0 or 11 falls back to NORM_PRIORITY,
                // which is 5.
                if (priority > 0 && priority <= Thread.MAX_PRIORITY) {
                    Thread.currentThread().setPriority(priority);
                } else {
                    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                }
                runnable.run();
            }
        });
    }

    /**
     * 获取线程池并提交任务
     */
    public void execute(final Runnable runnable, final int priority, long delay) {
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                if (priority > 0 && priority <= Thread.MAX_PRIORITY) {
                    Thread.currentThread().setPriority(priority);
                } else {
                    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                }
                runnable.run();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
}
