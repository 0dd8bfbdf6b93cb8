/*
 * Covers search in three steps: recommended words for a boxType, results for a keyword, and fuzzy
 * matches. Each is a Model Observable whose type one View setter takes, with failures going to
 * onError. Each Presenter method takes the same arguments in the same order as its Model
 * counterpart.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.SearchRecommendData;
import cn.melsaza.dalnotra.caiq.entity.SearchResultData;
import cn.melsaza.dalnotra.caiq.entity.SearchVagueMatchingData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

import java.util.List;

/**
 * Search: hot words, suggestions and results (SearchActivity).
 */
public interface SearchContract {

    interface Model extends IModel {
        Observable<List<SearchRecommendData>> requestSearchRecommend(int boxType);

        /**
         * pageLimit comes before pageNum here, the reverse of OrderListContract, so arguments must
         * follow each signature.
         */
        Observable<SearchResultData> requestSearchResult(String topics, String keyword, String mustKey, int pageLimit, int pageNum);

        /**
         * Takes a limit but no page number, so fuzzy matching has no paging in this signature.
         */
        Observable<SearchVagueMatchingData> requestVagueMatching(String keyword, int limit);
    }

    interface View extends IView {
        void setRecommendData(List<SearchRecommendData> list);

        void setSearchResultData(SearchResultData data);

        void setVagueMatching(SearchVagueMatchingData data);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goSearchRecommend(int boxType);

        void goSearchResult(String topics, String keyword, String mustKey, int pageLimit, int pageNum);

        void goVagueMatching(String keyword, int limit);
    }
}
