/*
 * Singleton front end that turns plain objects into rows through DBSdkBase. Each synchronized data
 * method first calls init() to clear the per-call state, then fills fields with the object's
 * declared fields in Collator-sorted order. Schema and inserted values use every sorted field
 * except the first, placed after an autoincrement _id column, and columns keeps their names. Table
 * names are passed in, or for clearTable(Class) taken from the class's simple name.
 */
package com.melrelix.d;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DBSdkManager
{
  private static DBSdkManager dbManager;
  private Field[] fields;
  private Object object;
  private String tableName;
  /**
   * Names of fields[1..], filled by getIncreColumns in the same order as the insert values.
   */
  private String[] columns;

  private DBSdkManager()
  {
    tableName = null;
    columns = null;
  }

  private void init()
  {
    tableName = null;
    columns = null;
    fields = null;
    object = null;
  }

  public static DBSdkManager getInstance()
  {
    if (dbManager == null)
      dbManager = new DBSdkManager();
    return dbManager;
  }

  private String getTableName()
  {
    tableName = this.object.getClass().getSimpleName();

    return tableName;
  }

  private void creatTable(String tablename)
  {
    if ((TextUtils.isEmpty(tablename)) || (TextUtils.isEmpty(getIncreColumns()))){
    	return;
    }
    
    DBSdkBase.getInstance().creatTable(tablename, getIncreColumns());
  }

  /**
   * Skips fields[0] and refills columns, so fields must already hold at least one entry. E.g.
   * sorted fields id (int) and name (String) give "(_id integer PRIMARY KEY autoincrement, name
   * TEXT)" and columns ["name"].
   */
  private String getIncreColumns()
  {
    String str = "(_id integer PRIMARY KEY autoincrement";
    columns = new String[fields.length - 1];
    for (int i = 1; i < fields.length; i++)
    {
      str = str + ", " + fields[i].getName() + " " + DBSdkAssist.checkType(fields[i].getType());
      columns[(i - 1)] = fields[i].getName();
    }
    return str + ")";
  }
  
  /**
   * 删除相关数据
   * @param object 对象，注意根据与此匹配的对应的表
   * @param tablename 表名
   */
  public synchronized boolean deleteValue(Object object, String tablename)
  {
    Object obj = null;
    String str = null;
    init();
    if (object == null){
      return false;
    }
    
    // init() has just cleared this.object, so for any non-null argument this branch runs and the
    // fields are read again on every call.
    if (this.object != object)
    {
      this.object = object;
      fields = DBSdkAssist.sortProperty(this.object.getClass().getDeclaredFields());
    }
    if ((!DBSdkBase.getInstance().tableIsExist(tablename)) || (fields == null) || (fields.length <= 0)){
        return false;
    }
    
    // Passes the name and value of the first sorted field whose value is non-null to
    // DBSdkBase.deleteValue; an int field holding 7 is passed as "7". A null String field reads as
    // "", so a String field is never skipped.
    for (int i = 0; i < fields.length; i++)
    {
      if (DBSdkAssist.getAttriValue(fields[i], this.object) == null)
        continue;
      if (fields[i] != null)
      {
        obj = DBSdkAssist.getAttriValue(fields[i], this.object);
        str = fields[i].getName();
      }
      break;
    }
    if ((obj != null) && (str != null))
    {
      DBSdkBase.getInstance().deleteValue(tablename, str, obj);
      return true;
    }
    return false;
  }

  public synchronized boolean updateValue(String tablename,Object object)
  {
    boolean flag = true;
    init();
    if (object == null){
    	return false;
    }
    
    if (this.object != object)
    {
      this.object = object;
      fields = DBSdkAssist.sortProperty(this.object.getClass().getDeclaredFields());
    }
    
    // A missing table is created from this object's sorted fields before the insert.
    if (!DBSdkBase.getInstance().tableIsExist(tablename)){
      creatTable(tablename);
    }
    
    // Values and SQL types are taken from fields[1..] only, slot i-1 for field i, so they line up
    // with columns; getIncreColumns runs again because init() cleared columns and creatTable may
    // not have run.
    if ((fields != null) && (fields.length > 0))
    {
      Object[] arrayOfObject = new Object[fields.length - 1];
      String[] arrayOfString = new String[fields.length - 1];
      for (int i = 1; i < fields.length; i++)
      {
        if (fields[i] == null)
          continue;
        arrayOfObject[(i - 1)] = DBSdkAssist.getAttriValue(fields[i], this.object);
        arrayOfString[(i - 1)] = DBSdkAssist.checkType(fields[i].getType());
      }
      if (arrayOfObject != null){
    	  getIncreColumns();
	      DBSdkBase.getInstance().onlyInsertValue(tablename, columns, arrayOfObject, arrayOfString);
      }else{
      	return false;
      }
    }else{
        return false;
    }
    return flag;    
  }
  
  /**
   * 开始一个事务
   */
  public void beginTransaction() 
  {
	  DBSdkBase.getInstance().beginTransaction();
  }
  
  /**
   * 事务提交
   */
  public void endTransaction() 
  {
	  DBSdkBase.getInstance().endTransaction();
  }

  public synchronized ArrayList selectByPage(String tableName,Class<?> cls, int startIndex,int pageSize)
  {
    ArrayList localArrayList = null;
    init();
    
    // Both arguments must be at least 1, otherwise null is returned without querying.
    if((startIndex < 1) || (pageSize < 1)){
    	return null;
    }
    
    try
    {
      object = null;
      object = cls.newInstance();
    } catch (IllegalAccessException localIllegalAccessException)
    {
      localIllegalAccessException.printStackTrace();
    } catch (InstantiationException localInstantiationException)
    {
      localInstantiationException.printStackTrace();
    }
    if (DBSdkBase.getInstance().tableIsExist(tableName))
    {
      localArrayList = DBSdkBase.getInstance().selectByPage(tableName, cls, startIndex, pageSize);
    }
    return localArrayList;
  }

  public synchronized ArrayList selectAllByTableName(String tableName,Class<?> cls)
  {
    ArrayList localArrayList = null;
    init();
    
    if (DBSdkBase.getInstance().tableIsExist(tableName))
    {
      localArrayList = DBSdkBase.getInstance().selectAll(tableName, cls);
    }
    return localArrayList;
  }
  
  /**
   * Not synchronized and skips init(), so the per-call state is left as it was.
   */
  public void clearTable(String tablename)
  {
	if(DBSdkBase.getInstance().tableIsExist(tablename)){
		DBSdkBase.getInstance().clearTable(tablename);
	}
  }
  
  @SuppressWarnings("rawtypes")
  public synchronized void clearTable(Class cls)
  {
	init();
    try
    {
      object = null;
      object = cls.newInstance();
      getTableName();
    } catch (IllegalAccessException localIllegalAccessException)
    {
      localIllegalAccessException.printStackTrace();
    } catch (InstantiationException localInstantiationException)
    {
      localInstantiationException.printStackTrace();
    }
    if (DBSdkBase.getInstance().tableIsExist(tableName))
      DBSdkBase.getInstance().clearTable(tableName);
  }
  
}
