/*
 * A countdown contract. Start and stop control the countdown, a RecyclerView is bound to it, and
 * holders join as java.util.Observer instances that containHolder can test for.
 */
package cn.melsaza.dalnotra.caiq.listener;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Observer;

/**
 * 倒计时管理器外部接口
 */
public interface ICountDownCenter {
    /**
     * 开始倒计时
     */
    void startCountdown();

    /**
     * 停止倒计时
     */
    void stopCountdown();

    void bindRecyclerView(RecyclerView recyclerView);

    void addObserver(Observer observer);

    void notifyAdapter();

    boolean containHolder(Observer observer);//判断个体倒计时VH是否存在于集合中

    void deleteObservers();
}
