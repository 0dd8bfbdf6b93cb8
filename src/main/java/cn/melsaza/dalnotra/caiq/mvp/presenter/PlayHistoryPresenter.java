/*
 * Manages the watch history list. It passes today's date to the model, loads history pages,
 * deletes the series of selected items, and sets or clears the checked flag on every item.
 * Building the delete list and changing the flags run on an io thread, with results delivered on
 * the Android main thread. The history load and the delete request go straight to the model. Load
 * and delete failures reach the view's onError under their own error names.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import android.text.TextUtils;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.PlayHistoryContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 观看记录的Presenter
 */
public class PlayHistoryPresenter extends BasePresenter<PlayHistoryContract.View, PlayHistoryContract.Model> implements PlayHistoryContract.Presenter {

    public PlayHistoryPresenter(PlayHistoryContract.View rootView, PlayHistoryContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void setData() {
        // These are the deprecated Date getters. The year counts from 1900, the month runs 0 to 11
        // (so March gives 2), and getDate is the day of the month. The model receives these values
        // as they are.
        Date date = new Date();
        mModel.setData(date.getYear(), date.getMonth(), date.getDate());
    }

    @Override
    public void goHasDay() {
        // Nothing is observed here; any result of this call is left to the model.
        mModel.requestHasDay();
    }

    @Override
    public void goDelectPlayHistory(List<PlayHistorysData.PlayHitstorysBean> data) {
        Observable.create((ObservableEmitter<String> e) -> {
            // Joins the series codes of the items with commas, skipping items of type 1. For types
            // 0, 1, 0 with codes a, b, c the result is "a,c". An empty list, or one where every
            // item is type 1, still yields "", and that empty string is sent to the delete
            // request.
            StringBuffer buffer = new StringBuffer();
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getType() == 1) {
                        continue;
                    }
                    if (TextUtils.isEmpty(buffer)) {
                        buffer.append(data.get(i).getSeriesCode());
                    } else {
                        buffer.append("," + data.get(i).getSeriesCode());
                    }
                }
            }
            e.onNext(buffer.toString());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Hands the joined codes to the String overload below, on the main thread.
                        goDelectPlayHistory(data);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        exception.setErrorName(AppConstant.STUDY_REQUEST_DELETE);
                        mRootView.onError(exception);
                    }
                });
    }

    public void goDelectPlayHistory(String onceCode) {
        // Sends all joined codes in one request and passes the server's reply to the view.
        mModel.requestDeletePlayHistory(onceCode)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String data) {
                        mRootView.setDelectPlayHistory(data);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        exception.setErrorName(AppConstant.STUDY_REQUEST_DELETE);
                        mRootView.onError(exception);
                    }
                });
    }

    @Override
    public void goGetAllPlayHistory(long delayTime, int queryType, String seriesCode, int pageNum, int pageLimit) {
        //所有单课观看记录
        mModel.requestAllPlayHistory(delayTime, queryType, seriesCode, pageNum, pageLimit)
                .as(bindLifecycle())
                .subscribe(new Observer<List<PlayHistorysData.PlayHitstorysBean>>() {
                    @Override
                    public void onSuccess(List<PlayHistorysData.PlayHitstorysBean> data) {
                        //首项携带标题计数，取出后移除
                        PlayHistorysData.PlayHitstorysBean playHitstorysBean = data.get(0);
                        // The reply must hold at least one element, since get(0) on an empty list
                        // throws. The header element is removed in place, so the view gets the
                        // same list without it.
                        mRootView.setTitleCount(playHitstorysBean.getTitleCount());
                        data.remove(0);
                        mRootView.setAllPlayHistory(data);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        exception.setErrorName(AppConstant.STUDY_REQUEST_NOTFINLISH);
                        mRootView.onError(exception);
                    }
                });
    }

    @Override
    public void goMandatoryChecked(List<PlayHistorysData.PlayHitstorysBean> data, boolean isChecked) {
        Observable.create((ObservableEmitter<List<PlayHistorysData.PlayHitstorysBean>> e) -> {
            // Sets the flag on the caller's own item objects and collects them into a new list.
            // The items are shared, so the original list shows the new flags too. An empty input
            // gives an empty list.
            List<PlayHistorysData.PlayHitstorysBean> list = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                PlayHistorysData.PlayHitstorysBean item = data.get(i);
                item.setCheck(isChecked);
                list.add(item);
            }
            e.onNext(list);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(list -> {
                    mRootView.updateData(list);
                }, throwable -> {
                    // On an error the view gets null instead of a list.
                    mRootView.updateData(null);
                });
    }
}
