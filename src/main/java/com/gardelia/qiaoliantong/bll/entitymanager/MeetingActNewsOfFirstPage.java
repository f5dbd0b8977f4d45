/*
 * Stores a page of meeting activity news as one record, keyed by a string id the ORM annotation
 * marks as primary key, with the news items held in an array marked as a sequence.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import com.gardelia.qiaoliantong.core.orm.annotation.Sequence;
import com.gardelia.qiaoliantong.entity.MeetingActNews;

public class MeetingActNewsOfFirstPage {

  @PrimaryKey
  private String id;

  @Sequence
  private MeetingActNews[] meetingActNewses;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public MeetingActNews[] getMeetingActNewses() {
    return meetingActNewses;
  }

  public void setMeetingActNewses(MeetingActNews[] meetingActNewses) {
    this.meetingActNewses = meetingActNewses;
  }
}
