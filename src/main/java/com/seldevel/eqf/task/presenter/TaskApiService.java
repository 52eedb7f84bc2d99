/*
 * Retrofit interface for the task picker's three lists. It needs a Retrofit with Gson and RxJava
 * call adapters, as RetrofitUtils builds, and each call returns an Observable that runs the GET
 * when subscribed.
 */
package com.seldevel.eqf.task.presenter;

import com.seldevel.eqf.activity.news.newsadapter.BaseListResult;
import com.seldevel.eqf.bean.BaseCode;
import com.seldevel.eqf.bean.BaseCodeList;
import com.seldevel.eqf.task.bean.OrganizetreeBean;
import com.seldevel.eqf.task.bean.TaskPersonBean;
import com.seldevel.eqf.task.bean.UserGroupBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface TaskApiService {
    /**
     * Map entries become query parameters, and paths resolve against a base URL that must end with
     * a slash.
     */
    @GET("api/user/list")
    Observable<BaseCode<BaseListResult<TaskPersonBean>>> getAllUser(@QueryMap Map<String, String> map);

    @GET("api/organize/tree")
    Observable<BaseCode<OrganizetreeBean>> getOrganizetree(@QueryMap Map<String, Object> map);

    @GET("api/usergroup/list")
    Observable<BaseCodeList<UserGroupBean>> getUsergroup();
}
