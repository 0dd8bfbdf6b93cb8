/*
 * Manages play history. Model has two void calls, setData and requestHasDay, which return nothing
 * to their caller, beside two Observable requests for loading and deleting. View receives the
 * list, a delete message, rows marked through updateData and a title count. Presenter loads,
 * deletes and bulk-checks rows given as PlayHitstorysBean lists.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

import java.util.List;

/**
 * Play history, grouped by date (PlayHistoryActivity).
 */
public interface PlayHistoryContract {

    interface Model extends IModel {
        /**
         * Takes year, month and day as three ints, while Presenter.setData takes none, so the
         * presenter must supply the date itself.
         */
        void setData(int currentYear, int currentMonth, int currentDay);

        void requestHasDay();

        /**
         * delayTime is a long in first place; the page number comes before the limit here, as in
         * Presenter.goGetAllPlayHistory.
         */
        Observable<List<PlayHistorysData.PlayHitstorysBean>> requestAllPlayHistory(long delayTime, int queryType, String seriesCode, int pageNum, int pageLimit);

        /**
         * Deletes by one contentId String, whereas Presenter.goDelectPlayHistory receives a whole
         * list of rows.
         */
        Observable<String> requestDeletePlayHistory(String contentId);
    }

    interface View extends IView {
        void setDelectPlayHistory(String msg);

        void setAllPlayHistory(List<PlayHistorysData.PlayHitstorysBean> mData);

        /**
         * Receives null when marking the rows fails.
         */
        void updateData(List<PlayHistorysData.PlayHitstorysBean> list);

        void setTitleCount(int titleCount);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void setData();

        void goHasDay();

        void goDelectPlayHistory(List<PlayHistorysData.PlayHitstorysBean> data);

        void goGetAllPlayHistory(long delayTime, int queryType, String seriesCode, int pageNum, int pageLimit);

        /**
         * One isChecked flag covers every row in the list passed in.
         */
        void goMandatoryChecked(List<PlayHistorysData.PlayHitstorysBean> data, boolean isChecked);
    }
}
