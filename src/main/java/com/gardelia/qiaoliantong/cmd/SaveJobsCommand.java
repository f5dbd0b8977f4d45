/*
 * Uploads the user's chosen jobs as one underscore-joined id list, and on a success status stores
 * each job locally and replaces the current user's job array with the stored copies. The list
 * handed to the constructor is read in both steps, so its contents at reply time are what gets
 * saved, not necessarily what was sent.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.entitymanager.UserJobManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.cmd.base.ApiCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.CommandResponse;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.entity.UserJob;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 保存我的职位
 */
public class SaveJobsCommand extends ApiCommand<Void> {

    private List<UserJob> jobs = new ArrayList<>();

    public SaveJobsCommand(Context context, CommandCallback<Void> callback, String url, List<UserJob> jobs) {
        super(context, callback, url);
        this.jobs = jobs;
    }

    @Override
    public Request buildRequest(Object tag) {
        FormBody.Builder builder = new FormBody.Builder();
        StringBuilder stringBuilder = new StringBuilder();

        // Ids are joined with "_" and no trailing separator: ids 3, 7, 9 give "3_7_9", a single id
        // 3 gives "3", and an empty list gives an empty jobids value.
        int maxIndex = jobs.size();

        if (maxIndex == 1) {
            stringBuilder.append(jobs.get(0).getId());
        } else {
            for (int index = 0; index < maxIndex; index++) {

                if (index == 0) {
                    stringBuilder.append(jobs.get(index).getId());
                } else {
                    stringBuilder.append("_");
                    stringBuilder.append(jobs.get(index).getId());
                }
            }
        }

        //职位id用下划线隔开
        builder.add("jobids", stringBuilder.toString());
        return new Request.Builder().url(String.format("%s/api/shai/me/jobs", AppConfig.serverUrl)).tag(tag).post(builder.build()).build();
    }

    @Override
    public Void parseResponse(CommandResponse response) {
        return saveUserJobs(response);
    }

    /**
     * 保存用户职业信息
     */
    public Void saveUserJobs(CommandResponse response) {

        UserManager userManager = new UserManager();
        UserJobManager userJobManager = new UserJobManager();

        User curUser = Db4oManager.getSession().userManager.loadMe();

        UserJob[] userJobs = jobs.toArray(new UserJob[jobs.size()]);
        List<UserJob> userJobsList = new ArrayList<>();

        if (userJobs != null) {
            for (UserJob userJob : userJobs) {
                // The return value of createOrUpdate is kept, so the user ends up referring to the
                // stored job objects rather than the ones passed in.
                userJobsList.add(userJobManager.createOrUpdate(userJob));
            }
        }


        // The new array replaces the user's whole job set, so jobs absent from the list are
        // dropped from the user.
        curUser.setUserJobs(userJobsList.toArray(new UserJob[userJobsList.size()]));

        userManager.createOrUpdate(curUser);

        return null;
    }
}
