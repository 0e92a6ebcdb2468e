/*
 * Reads and writes bean properties by name through reflection. The property name is prefixed with
 * set or get and matched, ignoring case, against the bean's public methods, and the first match is
 * invoked. Failures are printed and swallowed, so a failed set leaves the bean unchanged and a
 * failed get returns null.
 */
package com.quavavex.huaxiatiku.utils;

import java.lang.reflect.Method;

/**
 * 描述：Java反射工具包  <br/>
 *       提供对类的属性/方法 在运行时进行读写操作
 */
public class BeanUtils {

    /**
     * 根据属性名称调用对象的setter方法设置属性
     * @param bean 设置其属性值的POJO对象
     * @param propertyName 对象的属性的名称，如name
     * @param propvalue 设置的属性值
     */
    public static void setProperty(Object bean, String propertyName, String propvalue) {
        try {
            String setmethod = "set" + propertyName;
            Method[] allmets = bean.getClass().getMethods();
            for (Method method : allmets) {
                // Because the match ignores case, "userName" and "username" both reach
                // setUserName. The value is always passed as a String, so a setter whose parameter
                // has another type throws, and that exception is printed.
                if (method.getName().equalsIgnoreCase(setmethod)) {
                    method.invoke(bean, propvalue);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据属性名称调用对象的getter方法获取属性
     * @param bean 获得其属性值的POJO对象
     * @param propertyName 对象的属性的名称，如name
     * @return 返回获得的属性值
     */
    public static Object getProperty(Object bean, String propertyName) {
        Object propvalue = null;
        try {
            String getmethod = "get" + propertyName;
            Method[] allmets = bean.getClass().getMethods();
            for (Method method : allmets) {
                if (method.getName().equalsIgnoreCase(getmethod)) {
                    propvalue = method.invoke(bean);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return propvalue;
    }


}
