/*
 * Submits an invoice request by passing each field of an InvoiceParameterData to the server call
 * in a fixed order. It maps the reply through ServerResultFunc and sends errors to HttpResultFunc
 * on the io scheduler, with results on the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.entity.InvoiceParameterData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.OpenInvoiceContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OpenInvoiceModel extends BaseModel implements OpenInvoiceContract.Model
{
    @Override
    public Observable<String> requestCommit(InvoiceParameterData data)
    {
        // The getters run when requestCommit is called, so a null data throws NullPointerException
        // from this method itself instead of reaching HttpResultFunc. The values are forwarded
        // unchanged, and none is checked here for being empty.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .getCreateInvoiceInfo(data.getOrderCode(),
                        data.getMemberCode(),
                        data.getType(),
                        data.getTitleType(),
                        data.getInvoiceTitle(),
                        data.getEntityName(),
                        data.getTaxpayerNumber(),
                        data.getRegisterAddress(),
                        data.getRegisterPhoneNum(),
                        data.getDepositBank(),
                        data.getBankAccount(),
                        data.getReceiveName(),
                        data.getReceivePhoneNum(),
                        data.getReceiveAddress())
                .map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
