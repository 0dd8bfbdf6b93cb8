/*
 * Runs three search requests and passes non-empty replies to the view: recommendations for a box
 * type, full results by keyword with paging, and fuzzy suggestions for a keyword. A reply that
 * arrives without items is not sent as data. Instead the presenter builds an ApiException from the
 * request's name constant and the success code and message constants, and sends it through
 * onError. The view therefore meets "no results" on the same path as a failure and tells the two
 * apart by code. Real failures are renamed with the same name for each request.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.SearchRecommendData;
import cn.melsaza.dalnotra.caiq.entity.SearchResultData;
import cn.melsaza.dalnotra.caiq.entity.SearchVagueMatchingData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.SearchContract;

import java.util.List;

public class SearchPresenter extends BasePresenter<SearchContract.View, SearchContract.Model> implements SearchContract.Presenter {

    public SearchPresenter(SearchContract.View rootView, SearchContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goSearchRecommend(int boxType) {
        mModel.requestSearchRecommend(boxType)
                .as(bindLifecycle())
                .subscribe(new Observer<List<SearchRecommendData>>() {
                    @Override
                    public void onSuccess(List<SearchRecommendData> data) {
                        // A null or empty list becomes the empty-reply error under
                        // SEARCH_REQUEST_RECOMMEND.
                        if (data != null && data.size() > 0) {
                            mRootView.setRecommendData(data);
                        } else {
                            // The error code is built from the request name and
                            // REQUEST_SUCCESS_CODE, marking a request that succeeded with nothing
                            // to show rather than a server error.
                            ApiException exception = new ApiException(AppConstant.SEARCH_REQUEST_RECOMMEND + AppConstant.REQUEST_SUCCESS_CODE, AppConstant.REQUEST_SUCCESS_MESSAGE, AppConstant.SEARCH_REQUEST_RECOMMEND);
                            mRootView.onError(exception);
                        }
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        exception.setErrorName(AppConstant.SEARCH_REQUEST_RECOMMEND);
                        mRootView.onError(exception);
                    }
                });
    }

    @Override
    public void goSearchResult(String topics, String keyword, String mustKey, int pageLimit, int pageNum) {
        // pageLimit and pageNum are forwarded in that order. searchResultData is read without a
        // null check, so the reply itself must be non-null; only its listInfo is checked.
        mModel.requestSearchResult(topics, keyword, mustKey, pageLimit, pageNum)
                .as(bindLifecycle())
                .subscribe(new Observer<SearchResultData>() {
                    @Override
                    public void onSuccess(SearchResultData searchResultData) {
                        List<SearchResultData.ListInfoBean> list = searchResultData.getListInfo();
                        // An empty listInfo also becomes the empty-reply error, so a later page
                        // with no items reaches onError instead of setSearchResultData.
                        if (list != null && list.size() > 0) {
                            mRootView.setSearchResultData(searchResultData);
                        } else {
                            ApiException exception = new ApiException(AppConstant.SEARCH_REQUEST_RESULT + AppConstant.REQUEST_SUCCESS_CODE, AppConstant.REQUEST_SUCCESS_MESSAGE, AppConstant.SEARCH_REQUEST_RESULT);
                            mRootView.onError(exception);
                        }
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        exception.setErrorName(AppConstant.SEARCH_REQUEST_RESULT);
                        mRootView.onError(exception);
                    }
                });
    }

    @Override
    public void goVagueMatching(String keyword, int limit) {
        // keyword and limit are forwarded unchanged. As with full results, the reply must be
        // non-null and only its listInfo is checked.
        mModel.requestVagueMatching(keyword, limit)
                .as(bindLifecycle())
                .subscribe(new Observer<SearchVagueMatchingData>() {
                    @Override
                    public void onSuccess(SearchVagueMatchingData searchResultData) {
                        List<SearchVagueMatchingData.ListInfoBean> list = searchResultData.getListInfo();
                        // Same empty-reply rule for fuzzy matching, under the fuzzy match name, so
                        // the view only hides the suggestion list.
                        if (list != null && list.size() > 0) {
                            mRootView.setVagueMatching(searchResultData);
                        } else {
                            ApiException exception = new ApiException(AppConstant.SEARCH_REQUEST_VAGUE_MATCHING + AppConstant.REQUEST_SUCCESS_CODE, AppConstant.REQUEST_SUCCESS_MESSAGE, AppConstant.SEARCH_REQUEST_VAGUE_MATCHING);
                            mRootView.onError(exception);
                        }
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        exception.setErrorName(AppConstant.SEARCH_REQUEST_VAGUE_MATCHING);
                        mRootView.onError(exception);
                    }
                });
    }
}
