/*
 * Model contract: one method returning an Observable that emits Strings.
 */
package cn.melsaza.dalnotra.caiq.mvp.base;

import io.reactivex.Observable;

public interface IModel {
    Observable<String> requestReportInfo();
}
