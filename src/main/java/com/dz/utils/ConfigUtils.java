package com.dz.utils;

import java.io.IOException;
import java.util.Properties;

public class ConfigUtils {
    public static String guanwang="guanwang";
    static Properties properties = new Properties();
    static  {
        try {
            properties.load(ConfigUtils.class.getClassLoader().getResourceAsStream("config.properties"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getByKey(String key){
        return properties.getProperty(key);
    }
}
