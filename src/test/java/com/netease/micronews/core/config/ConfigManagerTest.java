package com.netease.micronews.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void valuesPersistPerGroupAndRemoveGroupClearsOnlyItsOwn() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigManager account = new ConfigManager(context, "ACCOUNT_INFO");
        account.setValue("account_token", "t1");
        account.setValue("account_loginway", -99);
        new ConfigManager(context).setValue("1.0.1", true);

        ConfigManager reread = new ConfigManager(context, "ACCOUNT_INFO");
        assertEquals("t1", reread.getValue("account_token", ""));
        assertEquals(-99, reread.getValue("account_loginway", 0));
        assertEquals("", new ConfigManager(context, "PROFOLE_INFO").getValue("account_token", ""));

        reread.removeGroup();
        assertEquals("", account.getValue("account_token", ""));
        assertTrue(new ConfigManager(context).getValue("1.0.1", false));
    }
}
