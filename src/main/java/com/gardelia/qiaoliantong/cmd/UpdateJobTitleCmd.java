/*
 * Posts a new title for one of the current user's jobs, then rewrites the local job list so the
 * matching job carries that title. handleResponse loads the current user and saves each of its
 * jobs. It sets the title on the job whose id equals jobId and saves that job again. It then
 * rebuilds the job array from the saved copies and saves the user.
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
import okhttp3.RequestBody;

public class UpdateJobTitleCmd extends ApiCommand {
    String jobId;
    String jobTitle;

    @Override
    public Object parseResponse(CommandResponse response) {
        return handleResponse(response);
    }

    /**
     * The third argument, named url, goes to the base constructor in the position the other
     * commands use for their tag.
     */
    public UpdateJobTitleCmd(Context context, CommandCallback<Void> callback, String url, String jobId, String jobTitle) {
        super(context, callback, url);
        this.jobId = jobId;
        this.jobTitle = jobTitle;
    }

    @Override
    public Request buildRequest(Object tag) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("title", jobTitle);
        RequestBody requestBody = formBodyBuilder.build();

        return new Request.Builder()
                .url(String.format("%s/api/shai/me/job/%s", AppConfig.baseUrl, jobId))
                .tag(tag)
                .post(requestBody)
                .build();
    }

    public Void handleResponse(CommandResponse response) {
        User me = Db4oManager.getSession().userManager.loadMe();
        UserJobManager userJobManager = new UserJobManager();
        UserManager userManager = new UserManager();
        UserJob[] userJobs = me.getUserJobs();
        List<UserJob> jobs = new ArrayList<>();
        // A user with no jobs ends up with an empty array, not null.
        if (userJobs != null) {
            for (UserJob arg : userJobs) {
                // From here on, the copy returned by createOrUpdate is used in place of the user's
                // original job.
                UserJob userJob = userJobManager.createOrUpdate(arg);
                // For example, with jobs a, b and c and jobId b: a and c are saved once,
                // unchanged, and b is saved a second time with the new title.
                if (userJob.getId().equals(jobId)) {
                    userJob.setTitle(jobTitle);
                    userJob = userJobManager.createOrUpdate(userJob);
                }
                jobs.add(userJob);
            }
        }

        // The array keeps the original job order.
        me.setUserJobs(jobs.toArray(new UserJob[jobs.size()]));
        userManager.createOrUpdate(me);
        // Returns null to match the Void callback type.
        return null;
    }
}
