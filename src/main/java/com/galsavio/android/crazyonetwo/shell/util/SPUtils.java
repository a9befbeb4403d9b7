/*
 * Wraps one private SharedPreferences file behind a singleton, storing strings, booleans, ints and
 * Gson-encoded lists. getInstance opens the preferences on its first call from
 * MainActivity.appContext and keeps them in a static field, so that context must be set before
 * then. Because the constructor is private, instance methods are reached only through getInstance,
 * after this setup.
 */
package com.galsavio.android.crazyonetwo.shell.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.galsavio.android.crazyonetwo.shell.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SPUtils {

    private static final String SP = "KLQQ_SP";//默认SharePreference文件名称

    private static SPUtils instance = new SPUtils();

    private static SharedPreferences mSp = null;

    private SPUtils() {
    }

    public static SPUtils getInstance(){
        // The preferences are opened once and reused by every later call.
        if(mSp==null){
            mSp = MainActivity.appContext.getSharedPreferences(SP, Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     *
     *储存方法
     * @param key 键
     * @param object 值，支持String、Boolean、Integer
     */
    public void save(String key, Object object) {
        // Only String, Boolean and Integer values are written, each through apply, which saves
        // asynchronously; any other type, or null, is ignored without error.
        if (object instanceof String) {
            mSp.edit().putString(key, (String)object).apply();
        } else if (object instanceof Boolean) {
            mSp.edit().putBoolean(key,(Boolean)object).apply();
        } else if (object instanceof Integer) {
            mSp.edit().putInt(key,(Integer)object).apply();
        }
    }

    /**
     * 根据Key获取对应字符串类型的数据
     * @param key key
     * @param defValue 默认值
     * @return 字符串数据
     */
    public String getString(String key,String defValue) {
        return mSp.getString(key,defValue);
    }

    /**
     * 根据Key获取对应布尔类型的数据
     * @param key key
     * @param defValue 默认值
     * @return 布尔数据
     */
    public boolean getBoolean(String key,boolean defValue) {
        return mSp.getBoolean(key,defValue);
    }

    public int getInt(String key,int defValue) {
        return mSp.getInt(key,defValue);
    }

    //设置需要保存的数据
    //List<T>就是需要保存的实体类的list集合
    public  <T> void setDataList(String key,List<T> datalist){
        //Gson对象用于将list转化为string
        Gson gson=new Gson();
        // The whole list becomes one JSON string stored under the key, replacing any earlier value
        // there.
        String strList = gson.toJson(datalist);
        //json形式保存到本地
        mSp.edit().clear();
        mSp.edit().putString(key, strList).apply();

    }
    //读取的方法
    //“key”是设置保存时的键值
    public  <T> List<T> getDataList(Class<T> clazz,String key){
        List<T> datalist=new ArrayList<T>();
        //从本地读取
        String strJson=mSp.getString(key, null);
        // A key that was never saved yields an empty list, not null.
        if (null==strJson){
            return datalist;
        }
        //Gson对象用于转化list去掉保存后的格式
        Gson gson=new Gson();
        //获取类型
        datalist = gson.fromJson(strJson, $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clazz));
        // The type built from ArrayList and clazz tells Gson which element class to create, since
        // T is erased at runtime and would otherwise give generic maps.
        return datalist;
    }

}
