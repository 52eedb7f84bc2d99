/*
 * Screen for picking the people a task instance is assigned to, from three collapsible sections: a
 * paged list of all users, a paged organization tree with the users under a node, and the user
 * groups. Each section is filled by its own Retrofit request, which runs on a new thread and
 * delivers its result on the main thread. Each tap on a user or a group adds its _id to, or drops
 * it from, the one shared selectList. The caller starts the screen through getInstance with a task
 * instance id, and the confirm button hands back the chosen ids as a JSON array together with that
 * id.
 */
package com.seldevel.eqf.task;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seldevel.eqf.R;
import com.seldevel.eqf.activity.base.BaseActivity;
import com.seldevel.eqf.activity.base.RxSubscriber;
import com.seldevel.eqf.activity.news.newsadapter.BaseListResult;
import com.seldevel.eqf.bean.BaseCode;
import com.seldevel.eqf.bean.BaseCodeList;
import com.seldevel.eqf.bean.Pagination;
import com.seldevel.eqf.task.adapter.TaskAllUserItemAdapter;
import com.seldevel.eqf.task.adapter.TaskOrganizeAdapter;
import com.seldevel.eqf.task.adapter.TaskUserGroupAdapter;
import com.seldevel.eqf.task.bean.OrganizetreeBean;
import com.seldevel.eqf.task.bean.RoleBean;
import com.seldevel.eqf.task.bean.TaskPersonBean;
import com.seldevel.eqf.task.bean.UserGroupBean;
import com.seldevel.eqf.task.presenter.TaskApiService;
import com.seldevel.eqf.utils.APIUtils;
import com.seldevel.eqf.utils.RetrofitUtils;
import com.seldevel.eqf.utils.SafeUtil;
import com.seldevel.eqf.utils.SharedValues;
import com.seldevel.eqf.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择执行人页面
 */
public class TaskTransactorAcitivity extends BaseActivity{

    private ImageView item1_arrown;
    private ImageView item2_arrown;
    private ImageView item3_arrown;

    private RecyclerView item1_recycler,item2_recycler,item3_recycler;
    private TaskAllUserItemAdapter taskAllUserItemAdapter;
    private TaskOrganizeAdapter organizeAdapter;
    private OrganizetreeBean organizetreeBean;

    /**
     * Open state of the three sections, in the order all users, organization tree, user groups.
     * Responses read it to show a list that was opened before its data arrived.
     */
    private boolean[] expands={false,false,false};
    /**
     * Next page to request for the all-users list and for the current organization node. Both
     * start at 1, go up on load-more and go back down on a failed request.
     */
    private int allUserPage=1,organizePage=1;
    /**
     * Set by onClick to the section header tapped last.
     */
    private int type;//0-所有员工人员。1-组织机构。2-用户组
    private List<TaskPersonBean> allUserList = new ArrayList<>();
    /**
     * Ids chosen across all three sections, in the order they were picked. Users and groups share
     * this list, and the contains checks keep each id in it at most once.
     */
    private List<String> selectList = new ArrayList<>();
    private String instanceid;
    /**
     * Node whose pages organizePage counts. It starts empty, which is also the id sent for the
     * first tree request.
     */
    private String organizeid="";//当前组织节点

    /**
     * Starts the picker with request code 1022. The caller's onActivityResult receives result code
     * 2022 after confirm, or RESULT_CANCELED after the back button, since that path sets no
     * result.
     */
    public static void getInstance(FragmentActivity fragmentActivity, String instanceid){
        Intent intent = new Intent(fragmentActivity,TaskTransactorAcitivity.class);
        intent.putExtra("instanceid",instanceid);
        fragmentActivity.startActivityForResult(intent,1022);
    }

    @Override
    public void initView() {
        // The instance id is only carried through and returned unchanged in the result intent.
        instanceid=getIntent().getStringExtra("instanceid");
        ImageView back_btn = bindView(R.id.common_back_btn);
        back_btn.setOnClickListener(this);
        TextView title_txt = bindView(R.id.common_title);
        title_txt.setText("选择人员");
        title_txt.setVisibility(View.VISIBLE);

        ImageView confirm_btn = bindView(R.id.common_btn1);
        confirm_btn.setVisibility(View.VISIBLE);
        confirm_btn.setOnClickListener(this);

        RelativeLayout layout1 = bindView(R.id.task_transactor_item1);//所有员工
        RelativeLayout layout2 = bindView(R.id.task_transactor_item2);//组织机构
        RelativeLayout layout3 = bindView(R.id.task_transactor_item3);//用户组
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);

        item1_arrown = bindView(R.id.item1_arrown);
        item2_arrown = bindView(R.id.item2_arrown);
        item3_arrown = bindView(R.id.item3_arrown);

        item1_recycler = bindView(R.id.item1_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(TaskTransactorAcitivity.this);
        item1_recycler.setLayoutManager(manager);

        // The adapter gets allUserList itself, so getAllUser changes that list in place and then
        // calls notifyDataSetChanged; replacing the field would detach the adapter.
        taskAllUserItemAdapter = new TaskAllUserItemAdapter(TaskTransactorAcitivity.this,allUserList);
        item1_recycler.setAdapter(taskAllUserItemAdapter);

        item2_recycler = bindView(R.id.item2_recycler);
        item3_recycler = bindView(R.id.item3_recycler);

        LinearLayoutManager manager1 = new LinearLayoutManager(TaskTransactorAcitivity.this);
        item2_recycler.setLayoutManager(manager1);
        LinearLayoutManager manager2 = new LinearLayoutManager(TaskTransactorAcitivity.this);
        item3_recycler.setLayoutManager(manager2);


        taskAllUserItemAdapter.setOnItemOnClickListener(new TaskAllUserItemAdapter.OnItemOnClickListener() {
            @Override
            public void onItemClick(TaskPersonBean taskPersonBean) {
                // The bean's isSelect decides the outcome: true adds the id unless it is already
                // there, false removes it if present.
                if(taskPersonBean.isSelect){
                    if(!selectList.contains(taskPersonBean._id)){
                        selectList.add(taskPersonBean._id);
                    }
                }else{
                    if(selectList.contains(taskPersonBean._id)){
                        selectList.remove(taskPersonBean._id);
                    }
                }
            }
        });

    }

    /**
     * Uses taskAllUserItemAdapter, which is created in initView, so initView must run first. The
     * three requests are sent together and may answer in any order.
     */
    @Override
    public void loadDate() {


        getAllUser();

        taskAllUserItemAdapter.setOnLoadMoreDate(new TaskAllUserItemAdapter.OnLoadMoreDate() {
            @Override
            public void loadMore() {
                // Requests the next page; if it fails, onError in getAllUser moves the counter
                // back.
                allUserPage=allUserPage+1;
                getAllUser();
            }
        });



        getOrganizetree("");

        getUserGroup();


    }

    /**
     * Requests page allUserPage of all users with an empty name. Page 1 replaces the list, and
     * later pages are appended to it.
     */
    private void getAllUser(){
        Map<String, String> map = new HashMap<>();
        // The token goes in only when logged in; otherwise the request is sent without it.
        if (SharedValues.isLogin()) {
            map.put("token", SharedValues.getToken());
        }
        map.put("name","");
        map.put("pagination",SafeUtil.safeEncode(new Pagination(allUserPage)));



        // Subscribing on a new thread keeps the network call off the UI thread, and observing on
        // the main thread lets onNext touch the views.
        RetrofitUtils.getInstance(APIUtils.DOMAIN_API).create(TaskApiService.class).getAllUser(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<BaseCode<BaseListResult<TaskPersonBean>>>() {
                    @Override
                    public void onNext(BaseCode<BaseListResult<TaskPersonBean>> baseListResult) {
                        super.onNext(baseListResult);
                        // Responses whose code is not "200" are ignored with no message; only
                        // onError shows a toast.
                        if (baseListResult.code.equals("200")) {
                            // The section arrow is shown only when the server reports at least one
                            // user.
                            if(baseListResult.data.listCount!=0){
                                item1_arrown.setVisibility(View.VISIBLE);
                            }else{
                                item1_arrown.setVisibility(View.GONE);
                            }
                            // The list is cleared only on page 1, so a refresh starts over while
                            // later pages are appended.
                            if(allUserPage==1){
                                allUserList.clear();
                                if(expands[0]){
                                    item1_recycler.setVisibility(View.VISIBLE);
                                }
                            }
                            allUserList.addAll(baseListResult.data.list);
                            // Paging stops when nothing came back or when every reported user is
                            // loaded. For example, with listCount 25, 20 loaded rows keep
                            // load-more on, and 25 turn it off.
                            if(allUserList.size()==0||allUserList.size()==baseListResult.data.listCount){
                                taskAllUserItemAdapter.setMoreDate(false);
                            }else{
                                taskAllUserItemAdapter.setMoreDate(true);
                            }
                            taskAllUserItemAdapter.notifyDataSetChanged();
                        }
                    }

                    // A failed page is asked for again by the next "load more".
                    @Override
                    public void onError(Throwable e) {
                        // Page 1 is never decremented, so the counter stays at 1 or more.
                        if(allUserPage>1){
                            allUserPage=allUserPage-1;
                        }
                        ToastUtils.showShort(TaskTransactorAcitivity.this,"加载失败");
                    }

                    @Override
                    protected void _onRefreshToken() {

                    }
                });







    }

    /**
     * Requests one page of the organization tree under organizeid, with users included. An empty
     * organizeid is sent as-is. Another node starts at its first page.
     */
    public void getOrganizetree(String organizeid){
        // Passing the current node again keeps organizePage, which is how load-more reaches page
        // 2, 3 and so on. A different node restarts at page 1.
        if(!organizeid.equals(this.organizeid)){
            this.organizeid=organizeid;
            organizePage=1;
        }
        // Values are Objects here, unlike the String map in getAllUser, to match this service
        // call.
        Map<String, Object> map = new HashMap<>();
        if (SharedValues.isLogin()) {
            map.put("token", SharedValues.getToken());
        }
        map.put("name","");
        map.put("pagination",SafeUtil.safeEncode(new Pagination(organizePage)));
        // The argument is sent, not the field; both are equal after the check above.
        map.put("organizeid",organizeid);
        map.put("needuser","1");//取节点下用户

        RetrofitUtils.getInstance(APIUtils.DOMAIN_API).create(TaskApiService.class).getOrganizetree(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<BaseCode<OrganizetreeBean>>() {
                    @Override
                    public void onNext(BaseCode<OrganizetreeBean> organizetreeBeanBaseCode) {
                        super.onNext(organizetreeBeanBaseCode);
                        if (organizetreeBeanBaseCode.code.equals("200")) {

                            // A node's first page replaces the tree; a later page adds its users.
                            if(organizePage==1){
                                organizetreeBean = organizetreeBeanBaseCode.data;
                            }else{
                                organizetreeBean.u.list.addAll(organizetreeBeanBaseCode.data.u.list);
                            }

                            // Each successful response builds a new adapter over the tree. The
                            // click and load-more listeners must therefore be attached again every
                            // time.
                            organizeAdapter = new TaskOrganizeAdapter(TaskTransactorAcitivity.this,organizetreeBean);
                            item2_recycler.setAdapter(organizeAdapter);
                            // Shows the tree at once if its section was opened before this
                            // response came back.
                            if(expands[1]){
                                item2_recycler.setVisibility(View.VISIBLE);
                            }

                            // Same add-or-remove rule as the all-users list, and it writes to the
                            // same selectList, so a user picked in either section counts once.
                            organizeAdapter.setOnItemOnClickListener(new TaskOrganizeAdapter.OnItemOnClickListener() {
                                @Override
                                public void onItemClick(OrganizetreeBean.UBean.UserBean userBean) {
                                    if(userBean.isSelect){//选中
                                        if(!selectList.contains(userBean._id)){
                                            selectList.add(userBean._id);
                                        }
                                    }else{
                                        if(selectList.contains(userBean._id)){
                                            selectList.remove(userBean._id);
                                        }
                                    }
                                }
                            });

                            organizeAdapter.setOnLoadMoreDate(new TaskOrganizeAdapter.OnLoadMoreDate() {
                                @Override
                                public void loadMore(int type) {
                                    // Advances the page of the node on show and requests it; its
                                    // users are added to the list.
                                    organizePage=organizePage+1;

                                    // Passes the node id this request was made for, which equals
                                    // this.organizeid, so the page set above is kept and not reset
                                    // to 1.
                                    getOrganizetree(organizeid);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Moves the page back so the next load-more asks for the same page again;
                        // page 1 stays at 1.
                        if(organizePage>1){
                            organizePage=organizePage-1;
                        }
                        ToastUtils.showShort(TaskTransactorAcitivity.this,"加载失败");
                    }

                    @Override
                    protected void _onRefreshToken() {

                    }
                });
    }

    /**
     * Loads the user groups in a single request, with no token, name or page. Each successful
     * response gives the third list a new adapter.
     */
    public void getUserGroup(){
        RetrofitUtils.getInstance(APIUtils.DOMAIN_API).create(TaskApiService.class).getUsergroup()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<BaseCodeList<UserGroupBean>>() {
                    @Override
                    public void onNext(BaseCodeList<UserGroupBean> usergroupBean) {
                        super.onNext(usergroupBean);
                        if(usergroupBean.code.equals("200")){



                            TaskUserGroupAdapter userGroupAdapter = new TaskUserGroupAdapter(TaskTransactorAcitivity.this,usergroupBean.data);
                            item3_recycler.setAdapter(userGroupAdapter);
                            // Shows the group list if its section was opened before the data
                            // arrived.
                            if(expands[2]){
                                item3_recycler.setVisibility(View.VISIBLE);
                            }

                            userGroupAdapter.setOnItemOnClickListener(new TaskUserGroupAdapter.OnItemOnClickListener() {
                                @Override
                                public void onItemClick(RoleBean roleBean) {
                                    // Group ids go into the same selectList as user ids, so the
                                    // result mixes both kinds of id.
                                    if(roleBean.isSelect){
                                        if(!selectList.contains(roleBean._id)){
                                            selectList.add(roleBean._id);
                                        }
                                    }else{
                                        if(selectList.contains(roleBean._id)){
                                            selectList.remove(roleBean._id);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The group request has no paging, so a failure only shows the toast.
                        ToastUtils.showShort(TaskTransactorAcitivity.this,"加载失败");
                    }

                    @Override
                    protected void _onRefreshToken() {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The three header cases each flip only their own expands slot, arrow and list, so several
        // sections can be open at once.
        switch (view.getId()){
            case R.id.common_back_btn:
                finish();
                break;
            case R.id.common_btn1:
                // Returns the picked ids serialized by Gson as a JSON string array, for example
                // ["a1","b2"], in the order they were chosen, plus the instance id received at
                // start.
                Intent intent = new Intent();
                intent.putExtra("users",new Gson().toJson(selectList));
                intent.putExtra("instanceid",instanceid);
                // Result code 2022 is what the caller checks for, and finish follows right after
                // so the result is delivered.
                setResult(2022,intent);
                finish();
                break;
            case R.id.task_transactor_item1:
                type=0;
                // Flips the section: the arrow's selected state and the list's visibility follow
                // expands[0], which later responses read.
                if(expands[0]){
                    expands[0]=false;
                    item1_arrown.setSelected(false);
                    item1_recycler.setVisibility(View.GONE);
                }else{
                    expands[0]=true;
                    item1_arrown.setSelected(true);
                    item1_recycler.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.task_transactor_item2:
                type=1;
                // Same toggle for the organization tree, kept in expands[1].
                if(expands[1]){
                    expands[1]=false;
                    item2_arrown.setSelected(false);
                    item2_recycler.setVisibility(View.GONE);
                }else{
                    expands[1]=true;
                    item2_arrown.setSelected(true);
                    item2_recycler.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.task_transactor_item3:
                type=2;
                // Same toggle for the user groups, kept in expands[2].
                if(expands[2]){
                    expands[2]=false;
                    item3_arrown.setSelected(false);
                    item3_recycler.setVisibility(View.GONE);
                }else{
                    expands[2]=true;
                    item3_arrown.setSelected(true);
                    item3_recycler.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Layout from which initView binds every view id used above.
     */
    @Override
    public int setLayout() {
        return R.layout.activity_task_transactor;
    }
}
