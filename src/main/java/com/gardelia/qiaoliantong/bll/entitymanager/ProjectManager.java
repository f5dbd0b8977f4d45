/*
 * Persists Project entities via the generic base manager; the constructor only binds that class.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Project;

public class ProjectManager extends BaseManager<Project> {

  public ProjectManager() {
    super(Project.class);
  }
}
