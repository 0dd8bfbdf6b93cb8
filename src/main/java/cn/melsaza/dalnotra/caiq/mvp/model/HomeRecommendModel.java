/*
 * Fetches the home recommendation data for a menu code and flattens it into one list of rows for
 * display. requestRecommendData sends AppConstant.comboCode, the menu code and
 * AppConstant.extraInformation. It maps the reply through ServerResultFunc, then passes the remd
 * list to dealRemdData, and sends any error to HttpResultFunc. dealRemdData reads only the first
 * remd entry. It puts a type 1 title row before each named item and stamps each kept item with a
 * view type taken from its width, height, style type and content count. The request runs on the io
 * scheduler and results arrive on the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import android.text.TextUtils;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.HomeRecommendData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeRecommendContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendModel extends BaseModel implements HomeRecommendContract.Model
{
    @Override
    public Observable<List<HomeRecommendData.RemdListBean.RemmendListBean>> requestRecommendData(String menuCode)
    {
        return RemoteDataSource.getInstance()
                .Apiservice()
                .getHomeRecommendInfo(AppConstant.comboCode,
                        menuCode,
                        AppConstant.extraInformation)
                .map(new ServerResultFunc<HomeRecommendData>())
                .map(data -> dealRemdData(data.getRemdList()))
                .onErrorResumeNext(new HttpResultFunc<List<HomeRecommendData.RemdListBean.RemmendListBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private List<HomeRecommendData.RemdListBean.RemmendListBean> dealRemdData(List<HomeRecommendData.RemdListBean> remdListBeans)
    {
        // The result is a new list in every case; on null or empty input it comes back empty,
        // never null.
        List<HomeRecommendData.RemdListBean.RemmendListBean> remmendListBeans = new ArrayList<>();
        if (remdListBeans == null || remdListBeans.size() <= 0)
        {
            return remmendListBeans;
        }
        // Only the first entry's items are used; any further entries in the list are ignored.
        List<HomeRecommendData.RemdListBean.RemmendListBean> remmendList = remdListBeans.get(0).getRemmendList();
        if (remmendList == null || remmendList.size() <= 0)
        {
            return remmendListBeans;
        }
        for (int i = 0; i < remmendList.size(); i++)
        {
            HomeRecommendData.RemdListBean.RemmendListBean data = remmendList.get(i);
            List<HomeRecommendData.RemdListBean.RemmendListBean.ContentListBean> contentList = data.getContentList();
            // An item with no content is dropped entirely, title row included, because this skip
            // comes before the title is added.
            if (contentList == null || contentList.size() <= 0)
            {
                continue;
            }
            String name = data.getName();
            if (!TextUtils.isEmpty(name))
            {
                // type 1 is the section title row
                HomeRecommendData.RemdListBean.RemmendListBean titleData = new HomeRecommendData.RemdListBean.RemmendListBean(1, name);
                remmendListBeans.add(titleData);
            }
            int dataWidth = data.getWidth();
            int dataHeigth = data.getHeight();
            int dataStyleType = data.getStyleType();
            // the view type is chosen from the item size
            int dataType = 3;
            switch (dataWidth)
            {
                case 400:
                case 553:
                    dataType = 4;
                    break;
                case 984:
                case 850:
                    switch (dataHeigth)
                    {
                        //984*394 类型的推荐
                        case 394:
                            // For 984 or 850 by 394, one content entry gives type 2. Several
                            // entries give 11 when styleType is 3 and 2 otherwise, so three
                            // entries with styleType 3 give 11.
                            if (contentList.size() == 1)
                            {
                                dataType = 2;
                            } else
                            {
                                if (dataStyleType == 3)
                                {
                                    dataType = 11;
                                }else{
                                    dataType = 2;
                                }
                            }
                            break;
                        //984*196 类型的推荐
                        case 196:
                            dataType = 3;
                            break;
                        case 554:
                            dataType = 10;
                            break;
                        // Any other height under width 984 or 850, such as 850 by 100, falls back
                        // to type 2.
                        default:
                            dataType = 2;
                            break;
                    }
                    break;
                case 257:
                case 300:
                    dataType = 6;
                    break;
                case 312:
                    dataType = 8;
                    break;
                case 405:
                case 480:
                    dataType = 5;
                    break;
                case 144:
                    dataType = 7;
                    break;
                case 362:
                    dataType = 9;
                    break;
                default:
                    dataType = 2;
                    break;
            }
            // setType changes the bean taken from the reply, so the returned list holds those same
            // objects. Each now carries its view type and follows its title row, if it has one.
            data.setType(dataType);
            remmendListBeans.add(data);
        }

        return remmendListBeans;
    }
}
