/*
 * Index-data manager for incubator lists. Before each save it copies every incubator's id into the
 * actId of its amap, when the incubator has an amap. It then lets BaseIndexDataManager store the
 * list under indexFlag.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseIndexDataManager;
import com.gardelia.qiaoliantong.entity.Incubator;
import com.gardelia.qiaoliantong.entity.IncubatorList;

import java.util.List;

public class IncubatorListManager extends BaseIndexDataManager<IncubatorList, Incubator> {

    public IncubatorListManager() {
        super(IncubatorList.class);
    }

    @Override
    public List<Incubator> saveIndexData(Object indexFlag, List<Incubator> listItems) {
        for (Incubator item : listItems) {
            if (item.getAmap() != null) {
                item.getAmap().setActId(item.getId());
            }
        }
        return super.saveIndexData(indexFlag, listItems);
    }
}
