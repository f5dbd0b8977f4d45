/*
 * Saves meeting activities through the generic base manager and adds lookups by province, by
 * province and end state, and by status, all passed to a dedicated DAO. The single
 * create-or-update, update and batch create-or-update paths each run correct before the base save.
 * correct links every nested record present to the activity's id and sets the activity's province
 * from its map location, so children reach storage already tied to their parent.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.core.MeetingActDao;
import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.AttendeeDetail;
import com.gardelia.qiaoliantong.entity.Enter;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.MeetingActInfo;
import com.gardelia.qiaoliantong.entity.MeetingActMMap;
import com.gardelia.qiaoliantong.entity.MeetingActReceiptSetting;
import com.gardelia.qiaoliantong.entity.Receipt;
import com.gardelia.qiaoliantong.entity.ReceiptMeetStation;
import com.gardelia.qiaoliantong.entity.ReceiptSendStation;
import com.gardelia.qiaoliantong.entity.SettingMeetStation;
import com.gardelia.qiaoliantong.entity.SettingSendStation;

import java.util.List;

public class MeetingActManager extends BaseManager<MeetingAct> {

  /**
   * Each manager instance creates its own DAO, which the three lookups below use.
   */
  private MeetingActDao mMeetingActDao = new MeetingActDao();

  public MeetingActManager() {
    super(MeetingAct.class);
  }

  public List<MeetingAct> findMeetingActListByProvince(String province) {
    return mMeetingActDao.findByProvince(province);
  }

  /**
   * @param province 省份
   * @param isOver false 未结束
   */
  public List<MeetingAct> findMeetingActListByProvinceAndIsOver(String province, boolean isOver) {
    return mMeetingActDao.findByProvinceAndOver(province, isOver);
  }

  public List<MeetingAct> findMeetingActByStatus(int status) {
    return mMeetingActDao.findByStatus(status);
  }

  @Override
  public MeetingAct createOrUpdate(MeetingAct entity) {
    correct(entity);
    return super.createOrUpdate(entity);
  }

  @Override
  public MeetingAct update(MeetingAct entity) {
    correct(entity);
    return super.update(entity);
  }

  @Override
  public List<MeetingAct> createOrUpdate(List<MeetingAct> entities, boolean createOnly) {
    // Each element is corrected in place before the batch save; a null list throws here, before
    // the base class is reached.
    for (MeetingAct act : entities) {
      correct(act);
    }
    return super.createOrUpdate(entities, createOnly);
  }

  /**
   * Public and static, so callers can link children without saving. act must not be null. Every
   * step reads act.getId(), so an activity whose id is still null passes null to each child.
   */
  public static void correct(MeetingAct act) {
    if (act.getInfo() != null) {
      MeetingActInfo info = act.getInfo();
      info.setActId(act.getId());
      MeetingActMMap mmap = info.getMmap();
      if (mmap != null) {
        mmap.setActId(act.getId());
        // A domestic location takes the province as the activity's province; any other country,
        // including null, stores the country name instead. Example: country 中国 with province 广东
        // gives 广东, while country 美国 gives 美国.
        if ("中国".equals(mmap.getCountry())) {
          act.setProvince(mmap.getProvince());
        } else {
          act.setProvince(mmap.getCountry());
        }
      }
    }

    // Each nested level has its own null check, so a partly filled activity is linked only as deep
    // as its tree goes.
    if (act.getReceiptSetting() != null) {
      MeetingActReceiptSetting setting = act.getReceiptSetting();
      setting.setActId(act.getId());
      if (setting.getEnter() != null) {
        Enter enter = setting.getEnter();
        enter.setActId(act.getId());
      }

      if (setting.getMeetStation() != null) {
        SettingMeetStation station = setting.getMeetStation();
        station.setActId(act.getId());
      }

      if (setting.getSendStation() != null) {
        SettingSendStation station = setting.getSendStation();
        station.setActId(act.getId());
      }
    }

    if (act.getAttendeeDetail() != null) {
      AttendeeDetail detail = act.getAttendeeDetail();
      detail.setActId(act.getId());
      if (detail.getReceipt() != null) {
        Receipt receipt = detail.getReceipt();
        receipt.setActId(act.getId());
        if (receipt.getMeetStation() != null) {
          ReceiptMeetStation station = receipt.getMeetStation();
          station.setActId(act.getId());
        }

        if (receipt.getSendStation() != null) {
          ReceiptSendStation station = receipt.getSendStation();
          station.setActId(act.getId());
        }
      }
    }
  }
}
