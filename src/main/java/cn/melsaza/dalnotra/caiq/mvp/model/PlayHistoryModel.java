/*
 * Loads a member's play history page by page after an optional delay and deletes single history
 * records. Each page is grouped into today, within-a-week and older sections, each with a header
 * row. The grouping keeps state in fields across pages: the header flags and titleCount let each
 * section header appear only once until requestHasDay clears them, so that reset belongs before
 * the first page of a new list. Both chains unwrap replies with ServerResultFunc, route errors
 * through HttpResultFunc and deliver on the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.exception.ServerException;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.PlayHistoryContract;
import cn.melsaza.dalnotra.caiq.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 播放历史Model
 */

public class PlayHistoryModel extends BaseModel implements PlayHistoryContract.Model {

    /**
     * Reference date for grouping, in java.util.Date terms (year minus 1900, month counted from
     * 0). dealAllHistoryData overwrites all three fields from AppConstant.serverTime on every
     * page.
     */
    private int currentYear = 0;
    private int currentMonth = 0;
    private int currentDay = 0;
    /**
     * Number of section headers added since the last reset; it grows across pages and is stored in
     * the placeholder row at the top of each returned list.
     */
    private int titleCount = 0;
    private boolean isHasAgo = false;
    private boolean isHasWeek = false;
    private boolean isHasDay = false;

    @Override
    public void setData(int currentYear, int currentMonth, int currentDay) {
        this.currentYear = currentYear;
        this.currentMonth = currentMonth;
        this.currentDay = currentDay;
    }

    /**
     * Clears the header flags and titleCount so the next page starts new sections; the reference
     * date fields keep their values.
     */
    @Override
    public void requestHasDay() {
        isHasAgo = false;
        isHasWeek = false;
        isHasDay = false;
        titleCount = 0;
    }

    /**
     * 获取所有历史记录
     *
     * @param delayTime
     * @param queryType
     * @param seriesCode
     * @param pageNum
     * @param pageLimit
     * @return
     */
    @Override
    public Observable<List<PlayHistorysData.PlayHitstorysBean>> requestAllPlayHistory(long delayTime, int queryType, String seriesCode, int pageNum, int pageLimit) {
        // Waits delayTime milliseconds before requesting. Observable.timer emits on RxJava's
        // computation scheduler by default, so the request and the grouping after it start there,
        // not on io.
        return Observable.timer(delayTime, TimeUnit.MILLISECONDS)
                .flatMap(aLong -> RemoteDataSource.getInstance().Apiservice()
                        .getPlayHistoryInfoByMember(
                                AppConstant.hqhy_token,
                                AppConstant.hqhy_memberCode,
                                "", //内容ID
                                AppConstant.areaCode,
                                queryType,
                                "", //机构ID
                                AppConstant.serviceGroupCode,
                                pageLimit,
                                pageNum,
                                seriesCode)) //seriesCode 系列编码
                .map(new ServerResultFunc<PlayHistorysData>())
                .map(new Function<PlayHistorysData, List<PlayHistorysData.PlayHitstorysBean>>() {
                    @Override
                    public List<PlayHistorysData.PlayHitstorysBean> apply(PlayHistorysData playHistorysData) throws Exception {
                        // Grouping runs inside the chain, so the ServerException thrown for a null
                        // or empty page reaches HttpResultFunc like a network error.
                        return dealAllHistoryData(playHistorysData);
                    }
                })
                .onErrorResumeNext(new HttpResultFunc<List<PlayHistorysData.PlayHitstorysBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 删除历史
     *
     * @param contentId
     */
    @Override
    public Observable<String> requestDeletePlayHistory(String contentId) {
        return RemoteDataSource.getInstance().Apiservice()
                .deletePlayHistoryInfo(
                        AppConstant.hqhy_memberCode,
                        AppConstant.userCode,
                        "", //等于null时删除全部
                        contentId,
                        AppConstant.comboCode,
                        AppConstant.serviceGroupCode
                ).map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 分页获取的数据进行处理，转化为绑定数据
     *
     * @param dataPage
     * @return
     */
    private List<PlayHistorysData.PlayHitstorysBean> dealAllHistoryData(PlayHistorysData dataPage) {
        List<PlayHistorysData.PlayHitstorysBean> playHitstorys = dataPage.getPlayHitstorys();
        List<PlayHistorysData.PlayHitstorysBean> olderItems = new ArrayList<>();
        List<PlayHistorysData.PlayHitstorysBean> weekItems = new ArrayList<>();
        List<PlayHistorysData.PlayHitstorysBean> todayItems = new ArrayList<>();
        if (playHitstorys == null || playHitstorys.size() <= 0) {
            throw new ServerException(AppConstant.STUDY_REQUEST_NOTFINLISH, "已完成学习记录数据异常");
        }

        Date date = new Date(AppConstant.serverTime);
        currentYear = date.getYear();
        currentMonth = date.getMonth();
        currentDay = date.getDate();

        for (int i = 0; i < playHitstorys.size(); i++) {
            PlayHistorysData.PlayHitstorysBean item = playHitstorys.get(i);
            Date updateDate = DateUtils.parseDateString(item.getUpdateTime(), "yyyy-MM-dd HH:mm:ss");
            int year = updateDate.getYear();
            int month = updateDate.getMonth();
            int day = updateDate.getDate();
            // An item counts as recent only when it has the same year and month as the reference
            // date and its day is greater than currentDay - 7. With currentDay 10, day 10 goes to
            // today, days 4 to 9 go to within-week and day 3 goes to older. Items from the
            // previous month always go to older because the month differs.
            if (currentYear == year && currentMonth == month && currentDay - 7 < day) {
                if (currentDay == day) {
                    // A header bean opens a section only for the section's first item, and only if
                    // no earlier page since the reset added that header; a later page continues
                    // the section without a header.
                    if (todayItems.size() == 0 && (!isHasDay)) {
                        isHasDay = true;
                        titleCount++;
                        todayItems.add(new PlayHistorysData.PlayHitstorysBean("今天", 1));
                    }
                    todayItems.add(item);
                } else {
                    if (weekItems.size() == 0 && (!isHasWeek)) {
                        isHasWeek = true;
                        titleCount++;
                        weekItems.add(new PlayHistorysData.PlayHitstorysBean("一周内", 1));
                    }
                    weekItems.add(item);
                }
            } else {
                if (olderItems.size() == 0 && (!isHasAgo)) {
                    isHasAgo = true;
                    titleCount++;
                    olderItems.add(new PlayHistorysData.PlayHitstorysBean("很久前", 1));
                }
                olderItems.add(item);
            }
        }

        todayItems.addAll(weekItems);
        todayItems.addAll(olderItems);
        // Sections are joined in the order today, within-week, older, each kept in server order,
        // behind a placeholder that carries titleCount. A first page with one item of each kind
        // gives: placeholder(3), today header, item, week header, item, older header, item.
        todayItems.add(0, new PlayHistorysData.PlayHitstorysBean(titleCount)); //列表头部占位

        return todayItems;
    }
}
