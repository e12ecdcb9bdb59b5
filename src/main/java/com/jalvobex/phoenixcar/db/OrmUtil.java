/*
 * Wraps an ORMLite SQLite helper around five bean tables (car info, car brands, two index caches
 * and a city cache) and offers small insert, query, update and delete helpers for each. Every
 * helper fetches its DAO from getDao on each call and stores it in a field, so no method relies on
 * another having run first. SQL failures are caught and printed, and callers see them only as a -1
 * result, a null or empty list, or a call that does nothing. An upgrade rebuilds all five tables
 * from scratch, losing any stored rows.
 */
package com.jalvobex.phoenixcar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jalvobex.phoenixcar.model.CarBrandInfoBean;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.model.CityCacheBean;
import com.jalvobex.phoenixcar.model.IndexCacheBean;
import com.jalvobex.phoenixcar.model.IndexOtherCacheBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrmUtil extends OrmLiteSqliteOpenHelper {
    /**
     * The helper opens the database file by this name; changing it makes the app open a new, empty
     * database instead of renaming the old one.
     */
    private static final String DATABASE_NAME = "phonixCar.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops and recreates
     * every table.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * These DAO fields are reassigned on every call, and each method sets the one it uses before
     * touching it, so they act as scratch slots rather than a cache.
     */
    private Dao<CarInfoBean, Integer> dao = null;
    private Dao<CarBrandInfoBean, Integer> brandDao = null;
    private Dao<IndexCacheBean, Integer> indexCacheDao = null;
    private Dao<IndexOtherCacheBean,Integer> otherIndexCacheDao = null;
    private Dao<CityCacheBean,Integer> cityCacheDao = null;

    /**
     * Uses the fixed file name and version, with null as the cursor factory so the default one is
     * used.
     */
    public OrmUtil(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public OrmUtil(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    /**
     * Runs when the database is first created. All five tables share one try block, so if one
     * createTable throws, the tables after it are not created.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {

            TableUtils.createTable(connectionSource, CarInfoBean.class);
            TableUtils.createTable(connectionSource, CarBrandInfoBean.class);
            TableUtils.createTable(connectionSource, IndexCacheBean.class);
            TableUtils.createTable(connectionSource, IndexOtherCacheBean.class);
            TableUtils.createTable(connectionSource, CityCacheBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The true flag makes dropTable ignore errors such as a missing table. The drops run before
     * onCreate, so every row in every table is lost whatever the old and new versions are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, CarInfoBean.class, true);
            TableUtils.dropTable(connectionSource, CarBrandInfoBean.class, true);
            TableUtils.dropTable(connectionSource, IndexCacheBean.class, true);
            TableUtils.dropTable(connectionSource, IndexOtherCacheBean.class, true);
            TableUtils.dropTable(connectionSource, CityCacheBean.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(sqLiteDatabase, connectionSource);

    }

    /**
     * Inserts only when no stored row has the same "id" value, which prevents duplicates. Returns
     * the count from create (1 on insert), or -1 when a match exists or the query fails. For
     * example, inserting the same car twice returns 1, then -1.
     */
    public int insertCarInfo(CarInfoBean carInfo) {
        int result = -1;
        try {
            dao = getDao(CarInfoBean.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", carInfo.getId());

            List<CarInfoBean> beans = dao.queryForFieldValues(map);
            if (beans.size() == 0)
                result = dao.create(carInfo);//将数据插入数据库
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the empty list created above if the query throws.
     */
    public ArrayList<CarInfoBean> getAllInfo() {
        ArrayList<CarInfoBean> infoList = new ArrayList<CarInfoBean>();
        try {
            dao = getDao(CarInfoBean.class);
            infoList = (ArrayList<CarInfoBean>) dao.queryForAll();//获取数据库中所有的信息
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infoList;
    }

    /**
     * Finds the stored row by "id" and copies only the hits value onto it before updating. Other
     * changed fields on carInfo are not saved. Returns -1 when nothing matches or on error.
     */
    public int updateFavCarBrandInfo(CarInfoBean carInfo) {
        int result = -1;
        try {
            dao = getDao(CarInfoBean.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", carInfo.getId());

            List<CarInfoBean> beans = dao.queryForFieldValues(map);
            if (beans.size() > 0) {
                CarInfoBean bean = beans.get(0);
                bean.setHits(carInfo.getHits());
                result = dao.update(bean);//更新数据库中的数据
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null rather than an empty list when the query throws, so callers must check for
     * null.
     */
    public List<CarInfoBean> getCarInfo(String s_id) {
        List<CarInfoBean> beans = null;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s_id", s_id);
        try {
            dao = getDao(CarInfoBean.class);
            beans = dao.queryForFieldValues(map);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * ORMLite deletes by the bean's id column, so only that field of carInfoBean has to match.
     * Returns the number of rows removed, or -1 on any exception.
     */
    public int deleteCarInfo(CarInfoBean carInfoBean) {
        int result = -1;
        try {
            dao = getDao(CarInfoBean.class);
            result = dao.delete(carInfoBean);//将数据从数据库中删除
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int deleteAllCar() {
        int result = -1;
        try {
            dao = getDao(CarInfoBean.class);
            // The raw SQL names the table CarInfoBean, so it must match the table name ORMLite
            // uses for the bean.
            result = dao.executeRaw("delete from CarInfoBean");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    //品牌CarBrandInfoBean
    public int insertCarBrandInfo(CarBrandInfoBean carBrandInfo) {
        int result = -1;
        try {
            brandDao = getDao(CarBrandInfoBean.class);
            // This method does no duplicate check of its own, unlike insertCarInfo, so saving the
            // same brand twice can store two rows.
            result = brandDao.create(carBrandInfo);//将数据插入数据库
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns an empty list if the query throws.
     */
    public ArrayList<CarBrandInfoBean> getAllBrandInfo() {
        ArrayList<CarBrandInfoBean> infoList = new ArrayList<CarBrandInfoBean>();
        try {
            brandDao = getDao(CarBrandInfoBean.class);
            infoList = (ArrayList<CarBrandInfoBean>) brandDao.queryForAll();//获取数据库中所有的信息
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infoList;
    }

    public List<String> getBrandIndexList() {
        try {
            brandDao = getDao(CarBrandInfoBean.class);
            // GROUP BY gives each brandIndex value once and ORDER BY sorts them in ascending
            // order. For example, rows with indexes B, A, B give [A, B]. Each raw row has a single
            // column, read at position 0 below, and the method returns null on failure.
            GenericRawResults<String[]> rawResults = brandDao.queryRaw("select brandIndex from CarBrandInfoBean group by brandIndex order by brandIndex");

            List<String[]> results = rawResults.getResults();
            List<String> list = new ArrayList<String>();
            for (String[] resultArray : results) {
                String index = resultArray[0];
                list.add(index);
            }
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both filters must match. The index letter and the isSubs flag are combined with AND by
     * queryForFieldValues. Returns null on failure.
     */
    public List<CarBrandInfoBean> getBrandByIndex(String brandIndex, int isSubs) {
        List<CarBrandInfoBean> list = null;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("brandIndex", brandIndex);
        map.put("isSubs", isSubs);
        try {
            brandDao = getDao(CarBrandInfoBean.class);
            list = brandDao.queryForFieldValues(map);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same as getBrandByIndex but ignores isSubs, so it returns subscribed and unsubscribed brands
     * alike.
     */
    public List<CarBrandInfoBean> getBrands(String brandIndex) {
        List<CarBrandInfoBean> list = null;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("brandIndex", brandIndex);
        try {
            brandDao = getDao(CarBrandInfoBean.class);
            list = brandDao.queryForFieldValues(map);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public int deleteAllBrands() {
        int result = -1;
        try {
            brandDao = getDao(CarBrandInfoBean.class);
            // Clears the whole brand table; returns the count executeRaw reports, or -1 on any
            // exception.
            result = brandDao.executeRaw("delete from CarBrandInfoBean");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public List<CarBrandInfoBean> getBrandSubs(int isSubs) {
        try {
            brandDao = getDao(CarBrandInfoBean.class);
            // isSubs is bound as a string argument. Rows come sorted by brandIndex, then position,
            // so brands group by letter in display order.
            GenericRawResults<String[]> rawResults = brandDao.queryRaw("select _id,id,logo,name,brandIndex,isSubs,position from CarBrandInfoBean where isSubs = ? order by brandIndex,position",String.valueOf(isSubs));
            List<CarBrandInfoBean> list = new ArrayList<CarBrandInfoBean>();
            List<String[]> results = rawResults.getResults();
            for (String[] resultArray : results) {
                // Beans are built by hand, and the array positions follow the select list, so the
                // column list and these index reads must change together. _id, isSubs and position
                // must hold numbers, or Integer.valueOf throws.
                CarBrandInfoBean bean = new CarBrandInfoBean();
                bean.set_id(Integer.valueOf(resultArray[0]));
                bean.setId(resultArray[1]);
                bean.setLogo(resultArray[2]);
                bean.setName(resultArray[3]);
                bean.setBrandIndex(resultArray[4]);
                bean.setIsSubs(Integer.valueOf(resultArray[5]));
                bean.setPosition(Integer.valueOf(resultArray[6]));


                list.add(bean);
            }
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns nothing; a failed insert is only printed.
     */
    public void insertIndexCache(IndexCacheBean cache) {
        try {
            indexCacheDao = getDao(IndexCacheBean.class);
            indexCacheDao.create(cache);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public List<IndexCacheBean> getAllIndexCacheBean() {
        ArrayList<IndexCacheBean> list = null;
        try {
            indexCacheDao = getDao(IndexCacheBean.class);
            list = (ArrayList<IndexCacheBean>) indexCacheDao.queryForAll();
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    // 清空全部首页缓存，year 未被使用
    public void delTimeOutCache(int year) {
        try {
            indexCacheDao = getDao(IndexCacheBean.class);
            // SQLite compares table names without regard to case, so this lower-case name reaches
            // the IndexCacheBean table.
            indexCacheDao.executeRawNoArgs("DELETE FROM indexcachebean");
        }catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every row to remove one. No ORDER BY is given, so "first" is whatever order
     * queryForAll returns.
     */
    public void delOneIndexCache() {
        try {
            indexCacheDao = getDao(IndexCacheBean.class);
            List<IndexCacheBean> beans = indexCacheDao.queryForAll();
            if(beans != null && beans.size() > 0)
                indexCacheDao.delete(beans.get(0));
        }catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same first row that delOneIndexCache removes. Returns 0 both when the table is
     * empty and when the query fails, so callers cannot tell these apart from a stored year of 0.
     */
    public int getCacheFirstRecordYear() {
        List<IndexCacheBean> beans = null;
        try {
            indexCacheDao = getDao(IndexCacheBean.class);
            beans = indexCacheDao.queryForAll();
        }catch (SQLException e) {
            e.printStackTrace();
        }
        if(beans != null && beans.size() > 0)
            return beans.get(0).getYear();
        return 0;
    }

    /**
     * Updates the stored row matching the bean's id column and overwrites all of its mapped fields
     * with the bean's values.
     */
    public void updateSubs(CarBrandInfoBean brandInfoBean) {
        try{
            brandDao = getDao(CarBrandInfoBean.class);
            brandDao.update(brandInfoBean);
        }catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertIndexOtherCache(IndexOtherCacheBean cache) {
        try {
            otherIndexCacheDao = getDao(IndexOtherCacheBean.class);
            otherIndexCacheDao.create(cache);
        }catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters in memory after loading every row. If several rows share the catid, the last one
     * scanned is returned; null if none match.
     */
    public IndexOtherCacheBean getOtherIndexCacheByCatId(int id) {
        IndexOtherCacheBean result = null;
        try {
            otherIndexCacheDao = getDao(IndexOtherCacheBean.class);
            List<IndexOtherCacheBean> beans = otherIndexCacheDao.queryForAll();
            for(IndexOtherCacheBean b : beans)
                if(b.getCatid() == id)
                    result = b;
            return result;
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only one row is removed even when several share the catid: the last one seen in the scan.
     */
    public void delOneIndexOtherCache(int catid) {
        try {
            otherIndexCacheDao = getDao(IndexOtherCacheBean.class);
            List<IndexOtherCacheBean> beans = otherIndexCacheDao.queryForAll();
            IndexOtherCacheBean b = null;
            for(IndexOtherCacheBean bean : beans)
                if(bean.getCatid() == catid)
                    b = bean;
            otherIndexCacheDao.delete(b);
        }catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the table as holding a single entry: returns the first row, or null when it is empty
     * or the query fails.
     */
    public CityCacheBean getCityCache() {
        CityCacheBean bean = null;
        try {
            cityCacheDao = getDao(CityCacheBean.class);
            List<CityCacheBean> list = cityCacheDao.queryForAll();
            if(list != null && list.size() > 0)
                bean = list.get(0);
        }catch (SQLException e){
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Existing rows stay in place, and getCityCache returns only the first row, so a new bean may
     * not be the one returned unless delCityCache clears the table first.
     */
    public void insertCityCacheBean(CityCacheBean bean) {
        try {
            cityCacheDao = getDao(CityCacheBean.class);
            cityCacheDao.create(bean);
        }catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delCityCache(){
        try {
            cityCacheDao = getDao(CityCacheBean.class);
            List<CityCacheBean> list = cityCacheDao.queryForAll();
            if(list != null && list.size() > 0)
                cityCacheDao.delete(list);
        }catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
