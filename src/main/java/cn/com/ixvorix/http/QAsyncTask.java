/*
 * Runnable that runs doInBackground on whatever thread calls run, then posts itself to a
 * main-looper Handler so onFinish runs on the UI thread. An AtomicInteger tracks state: 1 before
 * start, 2 while running, 4 once finished, and isCancelled reports state 8.
 */
package cn.com.ixvorix.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class QAsyncTask implements Runnable
{

    private AtomicInteger mState = new AtomicInteger(1);

    private Thread mCurrentThread;

    @Override
    public void run()
    {
        // Only the first run from state 1 proceeds; a repeated call finds state 2 or later and
        // does nothing.
        if (mState.compareAndSet(1, 2))
        {
            mCurrentThread = Thread.currentThread();
            doInBackground();
            sHandler.obtainMessage(1, this).sendToTarget();
        }
    }

    private static class InternalHandler extends Handler {

        public InternalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            QAsyncTask work = (QAsyncTask) msg.obj;

            switch (msg.what) {
                case 1:
                    // Read before set(4), which would otherwise erase a state of 8.
                    boolean isCanceled = work.isCancelled();
                    work.mState.set(4);
                    work.onFinish(isCanceled);
                    break;

            }

        }
    }

    public boolean isCancelled() {
        return mState.get() == 8;
    }

    public abstract void doInBackground();
    public abstract void onFinish(boolean isCancelled);


    private static InternalHandler sHandler = new InternalHandler(Looper.getMainLooper());

}
