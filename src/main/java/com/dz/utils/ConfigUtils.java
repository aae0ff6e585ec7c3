/*
 * Loads config.properties from the classpath once, at class initialisation, and serves values by
 * key; a key the file lacks gives null.
 */
package com.dz.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigUtils {
    public static String guanwang="guanwang";
    static Properties properties = new Properties();
    static  {
        try (InputStream in = ConfigUtils.class.getClassLoader().getResourceAsStream("config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getByKey(String key){
        return properties.getProperty(key);
    }
}
