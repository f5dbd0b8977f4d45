/*
 * Handles ProjectList records with Project items through the index-data base manager; only the
 * ProjectList class is passed up.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseIndexDataManager;
import com.gardelia.qiaoliantong.entity.Project;
import com.gardelia.qiaoliantong.entity.ProjectList;

public class ProjectListManager extends BaseIndexDataManager<ProjectList, Project> {

  public ProjectListManager() {
    super(ProjectList.class);
  }
}
