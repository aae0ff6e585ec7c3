/*
 * Loads LH.properties from the classpath once, when the class loads, and serves its values by key.
 * tableNum and shuishou hold key names to pass to getByKey.
 */
package com.dz.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LHConfigUtils {
    public static String tableNum="tableNum";
    public static String  shuishou="shuishou";
    static Properties properties = new Properties();
    static  {
        loadConfig();
    }
    public static void loadConfig()  {
        try (InputStream in = LHConfigUtils.class.getClassLoader().getResourceAsStream("LH.properties"))
        {
            properties.load(in);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println(properties);
    }

    public static String getByKey(String key){
        // Returns null when the key is absent.
        return properties.getProperty(key);
    }
}
