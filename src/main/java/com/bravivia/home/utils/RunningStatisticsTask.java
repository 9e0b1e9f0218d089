/*
 * Sends a running-statistics request at most once per calendar day. submit lazily builds a
 * one-thread executor and a single StaticRun, then queues that run. The run reads the
 * "runningDate" stamp from ACache and returns if it falls on today; otherwise it sends the shared
 * request, whose onSuccess writes the current time back as the new stamp.
 */
package com.bravivia.home.utils;

import android.content.Context;
import android.util.Log;

import com.bravivia.home.request.RunningStatisticsRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.afinal.simplecache.ACache;

public class RunningStatisticsTask {

    private static Executor mRunningStaticExecutor;
    private static Runnable mStaticRun;
    /**
     * One request object serves every run; its context is set just before each send because
     * onSuccess needs getContext to reach the cache.
     */
    private static RunningStatisticsRequest mRunningStatisticsRequest = new RunningStatisticsRequest(){
        @Override
        public void onError(String exception, int statusCode) {
            super.onError(exception, statusCode);
        }

        @Override
        public void onSuccess(String success) {
            super.onSuccess(success);
            if(null != getContext()){
                ACache.get(getContext()).put("runningDate",System.currentTimeMillis());
            }
        }
    };

    public static void submit(Context context){
        if(null == mRunningStaticExecutor){
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
            ThreadFactory threadFactory = new DefallutStaticsFactory(5, "runningstatic");
            // Core and maximum size of 1 with an unbounded queue, so queued runs execute one after
            // another on a single non-daemon thread.
            mRunningStaticExecutor = new ThreadPoolExecutor(
                    1,
                    1, 0,
                    TimeUnit.MILLISECONDS, workQueue, threadFactory);
        }
        if(null == mStaticRun){
            // Created with the first context passed in; later calls reuse it and their context is
            // not used.
            mStaticRun = new StaticRun(context);
        }
        mRunningStaticExecutor.execute(mStaticRun);
    }

    private static class DefallutStaticsFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(0);
        ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int threadPriority;

        public DefallutStaticsFactory(int priority, String threadNamePrefix) {
            threadPriority = priority;
            group = Thread.currentThread().getThreadGroup();
            // poolNumber is static, so each factory takes the next number: the first names its
            // threads runningstatic0-thread-1, runningstatic0-thread-2 and so on.
            namePrefix = threadNamePrefix + poolNumber.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the platform default.
            Thread t = new Thread(group, r,namePrefix + threadNumber.getAndIncrement(),0);
            if (t.isDaemon())
                t.setDaemon(false);
            t.setPriority(threadPriority);
            return t;
        }
    }

    private static class StaticRun implements Runnable{
        private Context mContext;
        private static String TAG = "StaticRun";

        public StaticRun(Context context){
            mContext = context;
        }

        @Override
        public void run() {
            Object obj = ACache.get(mContext).getAsObject("runningDate");
            long todayTime = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if(null != obj){
                long cacheTime = (Long)obj;
                Log.d(TAG, "cacheTime:" + cacheTime);
                // Compares formatted calendar days in the default time zone, not elapsed hours: a
                // stamp at 23:50 and a run at 00:10 give different strings, so the request is
                // sent.
                if(cacheTime > 0){
                    String cacheTimeStr = sdf.format(new Date(cacheTime));
                    String todayTimeStr = sdf.format(new Date(todayTime));
                    if(cacheTimeStr.equals(todayTimeStr)){
                        return;
                    }
                }
            }
            mRunningStatisticsRequest.setContext(mContext);
            mRunningStatisticsRequest.send();
        }
    }

}
