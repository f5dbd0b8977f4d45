/*
 * Wraps a GenericDao bound to one entity class and exposes create, update, delete and load
 * operations for it, most of them by direct delegation. The single-object and batch saves go
 * through save or saveGraph, while the singleton saves use replace or saveReplacing. update and
 * delete bypass the dao and act on the shared db4o container from Db4oManager.
 */
package com.gardelia.qiaoliantong.bll.entitymanager.base;

import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.core.GenericDao;

import java.util.ArrayList;
import java.util.List;

public class BaseManager<T> {
    protected Class<T> mClazz;
    /**
     * One dao per manager, created in the constructor for mClazz.
     */
    private GenericDao<T> mBaseDao;

    public BaseManager(Class clazz) {
        mClazz = clazz;
        mBaseDao = new GenericDao<T>(mClazz);
    }

    /**
     * 批量createOrUpdate
     *
     * @param saveList
     * @return
     */
    public List<T> createOrUpdate(List<T> saveList) {
        // Delegates with isContainSelf set to false.
        return createOrUpdate(saveList, false);
    }

    /**
     * 批量createOrUpdate
     *
     * @param saveList
     * @param isContainSelf 是否包含
     * @return
     */
    public List<T> createOrUpdate(List<T> saveList, boolean isContainSelf) {
        // Saves items one at a time in list order, so the returned list matches saveList in size
        // and order.
        List<T> savedList = new ArrayList<>();
        for (T obj : saveList) {
            T savedObj = createOrUpdate(obj, isContainSelf);
            savedList.add(savedObj);
        }
        return savedList;
    }

    /**
     * 创建或更新单个对象
     *
     * @param obj
     * @return 返回保存后的对象
     */
    public T createOrUpdate(T obj) {
        return mBaseDao.save(obj);
    }


    /**
     * 创建或更新单个对象
     *
     * @param obj
     * @return 返回保存后的对象
     */
    public T createOrUpdate(T obj, boolean isContainSelf) {
        return mBaseDao.saveGraph(obj, isContainSelf);
    }


    /**
     * 创建或更新单例对象
     *
     * @param obj
     * @return 返回保存后的对象
     */
    public T createOrUpdateSingleton(T obj) {
        return mBaseDao.replace(obj);
    }

    /**
     * 创建或更新单例对象
     *
     * @param obj
     * @return 返回保存后的对象
     */
    public T createOrUpdateSingleton(T obj, boolean isContainSelf) {
        return mBaseDao.saveReplacing(obj, isContainSelf);
    }


    /**
     * 更新对象
     *
     * @param obj
     */
    public T update(T obj) {
        // Stores the given object itself through the container and returns that same instance,
        // unlike createOrUpdate, which returns whatever the dao gives back.
        Db4oManager.getContainer().store(obj);

        return obj;
    }

    /**
     * 删除对象
     *
     * @param obj
     */
    public void delete(T obj) {
        // Deletes through the container directly rather than through the dao.
        Db4oManager.getContainer().delete(obj);
    }


    /**
     * 根据字段删除
     *
     * @param fieldName
     * @param fieldValue
     */
    public void findDelete(String fieldName, Object fieldValue) {
        mBaseDao.deleteByField(fieldName, fieldValue);
    }

    /**
     * 根据主键删除
     *
     * @param primaryValue
     */
    public void findDelete(Object primaryValue) {
        mBaseDao.deleteByPrimaryKey(primaryValue);
    }


    /**
     * 加载单例(第一条)对象
     *
     * @return
     */
    public T loadSingleton() {

        T obj = mBaseDao.findFirst();
        // Null means nothing of this class is stored yet.
        if (obj == null) {
            return null;
        }

        return obj;
    }

    /**
     * 根据字段加载第一条
     *
     * @param fieldName
     * @param value
     */
    public T loadFirst(String fieldName, Object value) {
        return mBaseDao.findByField(fieldName, value);
    }

    /**
     * 根据主键加载第一条
     *
     * @param primaryValue
     */
    public T loadFirst(Object primaryValue) {
        return mBaseDao.findByPrimaryKey(primaryValue);
    }

    /**
     * 加载第一条
     *
     */
    public T loadFirst() {
        return mBaseDao.findFirst();
    }

    /**
     * 清空
     */
    public void clear() {
        mBaseDao.deleteAll();
    }

    /**
     * 加载所有
     *
     * @return
     */
    public List<T> loadAll() {
        return mBaseDao.findAll();
    }
}
