/*
 * Loads a test's questions. Presenter.getTestSubject takes the same four Strings as
 * Model.requestTestSubject, which emits TestSubjectData, the type View.setTestSubjectSuccess
 * accepts.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.TestSubjectData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Test description and question loading (TestDesActivity).
 */
public interface TestDesContract {

    interface Model extends IModel {
        /**
         * Four Strings in a fixed order: assetCode, assetType, examinCode, then answerId. The
         * compiler cannot catch a swap, and Presenter.getTestSubject uses the same order.
         */
        Observable<TestSubjectData> requestTestSubject(String assetCode, String assetType, String examinCode, String answerId);
    }

    interface View extends IView {
        void setTestSubjectSuccess(TestSubjectData testSubjectData);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void getTestSubject(String assetCode, String assetType, String examinCode, String answerId);
    }
}
