package cn.melsaza.dalnotra.caiq.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.listener.ICountDownCenter;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * 列表倒计时中心
 * <p>
 * Ticks on the main thread and, on every tick, tells its observers (the list's view holders)
 * which adapter positions are visible, so each visible holder can redraw its remaining time.
 */
public class CountDownUtil extends Observable implements ICountDownCenter {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    /**
     * When true the ticking ends by itself once no holder observes it any more or the bound list
     * has left the window (the list was reloaded or the page closed).
     */
    private final boolean autoStop;
    private final Set<Observer> holders = Collections.newSetFromMap(new IdentityHashMap<>());
    private RecyclerView recyclerView;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (autoStop && (countObservers() == 0
                    || (recyclerView != null && !recyclerView.isAttachedToWindow()))) {
                stopCountdown();
                return;
            }
            postPosition();
            handler.postDelayed(this, interval);
        }
    };

    /**
     * @param interval milliseconds between ticks
     * @param autoStop stop by itself when nothing is left to update
     */
    public CountDownUtil(long interval, boolean autoStop) {
        this.interval = interval;
        this.autoStop = autoStop;
    }

    /**
     * Starts ticking; does nothing while already running.
     */
    @Override
    public void startCountdown() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, interval);
    }

    @Override
    public void stopCountdown() {
        running = false;
        handler.removeCallbacks(tick);
    }

    @Override
    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        super.addObserver(observer);
        holders.add(observer);
    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
        holders.remove(observer);
    }

    @Override
    public synchronized void deleteObservers() {
        super.deleteObservers();
        holders.clear();
    }

    @Override
    public synchronized boolean containHolder(Observer observer) {
        return holders.contains(observer);
    }

    /**
     * Redraws the bound list.
     */
    @Override
    public void notifyAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Sends the first and last visible positions to every observer.
     */
    private void postPosition() {
        int first = 0;
        int last = Integer.MAX_VALUE;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            first = manager.findFirstVisibleItemPosition();
            last = manager.findLastVisibleItemPosition();
        }
        setChanged();
        notifyObservers(new PostionFL(first, last));
    }

    /**
     * Visible adapter positions, first to last inclusive.
     */
    public static class PostionFL {
        public int frist;
        public int last;

        public PostionFL(int frist, int last) {
            this.frist = frist;
            this.last = last;
        }
    }
}
