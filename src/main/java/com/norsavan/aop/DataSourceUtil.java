/*
 * Keeps a data source key per thread, so each thread sets, reads and clears only its own value.
 */
package com.norsavan.aop;

public class DataSourceUtil {
    static ThreadLocal<String> threadLocal = new ThreadLocal<>();

    public static String getDataSource() {
        return threadLocal.get();
    }

    public static void setDataSource(String db){
        threadLocal.set(db);
    }

    public static void resetDataSource(){
        threadLocal.remove();
    }
}
